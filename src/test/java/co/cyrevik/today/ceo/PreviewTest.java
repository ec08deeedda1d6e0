/*
 * Tests PreviewActivity, which fetches an issue's preview PDF and shows it in a PDFView with a
 * page seek bar, or shows retry when the fetch fails. The first test reaches it through the
 * catalogue and detail screens. The second builds an issue by hand whose preview address the test
 * expects to fail.
 */
package co.cyrevik.today.ceo;

import android.content.Intent;
import android.widget.SeekBar;

import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.IssueDetailActivity;
import co.cyrevik.today.ceo.ui.activity.PreviewActivity;

import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class PreviewTest extends AppCase {

    @Test
    public void thePreviewButtonDownloadsAndShowsThePreview() throws Exception {
        IssueDetailActivity detail = IssueDetailTest.detail(IssueDetailTest.catalogue());
        detail.findViewById(R.id.btn_preview).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        waitFor(() -> shown(preview, R.id.pdf_seekbar));
        // The served preview has two pages, and the seek bar's maximum equals that page count.
        assertEquals(2, ((PDFView) preview.findViewById(R.id.pdfview)).getPageCount());
        assertEquals(2, ((SeekBar) preview.findViewById(R.id.pdf_seekbar)).getMax());
        assertFalse(shown(preview, R.id.btn_retry));
    }

    @Test
    public void aFailedDownloadShowsRetry() throws Exception {
        ObjIssue issue = new ObjIssue();
        issue.title = "Unreachable";
        // Port 1 on the local host, which this test expects to refuse the connection.
        issue.preview_pdf = "http://127.0.0.1:1/x";
        Intent intent = new Intent(context, PreviewActivity.class).putExtra("issue", issue);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        waitFor(() -> shown(preview, R.id.btn_retry));
        // On failure the seek bar and the progress bar are both hidden, leaving only retry.
        assertFalse(shown(preview, R.id.pdf_seekbar));
        assertFalse(shown(preview, R.id.progressBar));
    }
}
