/*
 * Follows a bought issue's full PDF through Robolectric's shadow DownloadManager. The grid or
 * detail button queues a request, the app stores the returned id on the issue row, and the button
 * label tracks the request's status. Tests set the shadow request's status by hand and broadcast
 * ACTION_DOWNLOAD_COMPLETE. They then idle the main looper so the app's receiver and refresh run
 * before asserting.
 */
package co.cyrevik.today.ceo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.IssueDetailActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DownloadTest extends AppCase {

    @Test
    public void aBoughtIssueIsQueuedAndItsFileStored() throws Exception {
        signedIn("download1@example.com");
        server.user("download1@example.com").bought.add(4);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        IssueDetailTest.download(context, DownloadManager.STATUS_FAILED); // uses up Robolectric's id 0
        MainActivity main = IssueDetailTest.catalogue();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Child 0 is issue 4, the newest, which this test marks bought on the server, so its
        // action reads Download.
        Button action = (Button) grid.getChildAt(0).findViewById(R.id.issue_action);
        assertEquals("Download", action.getText().toString());

        action.performClick();
        Dao<ObjIssue, Integer> dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getIssuesDao();
        // The click queues the request asynchronously, and a nonzero full_pdf_did is the sign it
        // was queued and stored, since 0 means no download.
        waitFor(() -> dao.queryForId(4).full_pdf_did != 0);
        long id = dao.queryForId(4).full_pdf_did;
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        // The request URI is the test server's address plus /files/full/<id>.pdf, here 4.pdf.
        assertEquals("http://127.0.0.1:" + server.port() + "/files/full/4.pdf", request.getUri().toString());

        request.setStatus(DownloadManager.STATUS_PENDING);
        // Idling a minute lets the grid's periodic refresh read the new PENDING status; the button
        // is fetched again instead of reusing action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Button pending = (Button) grid.getChildAt(0).findViewById(R.id.issue_action);
        assertEquals("Pending", pending.getText().toString());
        assertFalse(pending.isEnabled());

        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The completion broadcast carries the download id so the app can match it to issue 4's
        // row.
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("local file name not implemented", dao.queryForId(4).full_pdf_local);
    }

    @Test
    public void theDetailButtonComesBackAfterAFailedDownloadAndQueuesItAgain() throws Exception {
        signedIn("download2@example.com");
        server.user("download2@example.com").bought.add(3);
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        IssueDetailTest.catalogue();
        Dao<ObjIssue, Integer> dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getIssuesDao();
        ObjIssue issue = dao.queryForId(3);
        // The row is pointed at a pending download before the detail opens, so its button starts
        // disabled.
        long first = IssueDetailTest.download(context, DownloadManager.STATUS_PENDING);
        issue.full_pdf_did = first;
        dao.update(issue);
        IssueDetailActivity detail = Robolectric.buildActivity(IssueDetailActivity.class,
                new Intent(context, IssueDetailActivity.class).putExtra("issue", issue)).setup().get();
        Button button = (Button) detail.findViewById(R.id.btn_buy);
        assertFalse(button.isEnabled());

        // Marking the request failed and broadcasting completion makes the open detail screen turn
        // the same button into an enabled Retry.
        shadowOf(shadowOf(dm).getRequest(first)).setStatus(DownloadManager.STATUS_FAILED);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, first));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Retry", button.getText().toString());
        assertTrue(button.isEnabled());

        button.performClick();
        // Retry queues a fresh request, so the stored id moves off first; the new request's URI is
        // issue 3's full PDF.
        waitFor(() -> dao.queryForId(3).full_pdf_did != first);
        assertEquals("http://127.0.0.1:" + server.port() + "/files/full/3.pdf",
                shadowOf(shadowOf(dm).getRequest(dao.queryForId(3).full_pdf_did)).getUri().toString());
    }
}
