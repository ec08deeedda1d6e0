/*
 * Tests the issue detail screen and the grid item's action button, and holds helpers that the
 * other test classes reuse. catalogue() opens MainActivity loaded, detail() opens the first item's
 * detail, text() reads a TextView, and download() makes a shadow download in a chosen state. On a
 * phone a cover click starts IssueDetailActivity. With a tablet-width configuration it shows an
 * IssueDetailFragment dialog inside MainActivity. The button tests build ObjIssue values by hand
 * and check the label and enabled state chosen from purchase flag, local file and download status.
 */
package co.cyrevik.today.ceo;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.IssueDetailActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.ui.activity.PdfActivity;
import co.cyrevik.today.ceo.ui.fragment.IssueDetailFragment;
import co.cyrevik.today.ceo.ui.fragment.IssueListFragment;
import co.cyrevik.today.ceo.ui.view.IssueItemView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IssueDetailTest extends AppCase {

    /**
     * Waits for four issues and at least one laid-out child, because callers click getChildAt(0)
     * straight away.
     */
    static MainActivity catalogue() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4 && grid.getChildCount() > 0);
        return main;
    }

    /**
     * Clicks the first cover, issue 4 in newest order, and builds the activity from the intent
     * that click started. A tablet layout starts no activity, so this helper fits phone
     * configurations only.
     */
    static IssueDetailActivity detail(MainActivity main) {
        ((GridView) main.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.issue_cover).performClick();
        return Robolectric.buildActivity(IssueDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Enqueues a dummy request and gives it the chosen status and 100 of 200 bytes, which a
     * running item shows as 50 %.
     */
    static long download(Context context, int status) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long id = dm.enqueue(new DownloadManager.Request(Uri.parse("http://127.0.0.1/f.pdf")));
        // Robolectric numbers downloads from 0, which the app reads as none; the host's start at 1.
        if (id == 0) return download(context, status);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        request.setStatus(status);
        request.setTotalSize(200);
        request.setBytesSoFar(100);
        return id;
    }

    @Test
    public void aGridItemOpensTheDetailOnAPhone() throws Exception {
        IssueDetailActivity detail = detail(catalogue());
        View root = detail.getWindow().getDecorView();
        ImageView cover = (ImageView) detail.findViewById(R.id.detail_cover);
        // The cover loads asynchronously, so the test waits for a drawable before reading the
        // other fields.
        waitFor(() -> cover.getDrawable() != null);
        assertEquals("Winter Review", detail.getTitle().toString());
        assertEquals("The year in deals, people and ideas.", text(root, R.id.detail_description));
        assertEquals("Price : $4.99", text(root, R.id.detail_price));
        assertEquals("Buy", text(root, R.id.btn_buy));
        assertTrue(shown(detail, R.id.btn_preview));

        // Turned: the system recreates the screen and its fragment, which keep the issue and Buy.
        IssueDetailActivity turned = Robolectric.buildActivity(IssueDetailActivity.class, detail.getIntent()).setup().recreate().get();
        assertEquals("Price : $4.99", text(turned.getWindow().getDecorView(), R.id.detail_price));
        // No user is signed in here, so Buy on the recreated screen asks to log in instead of
        // starting a purchase.
        turned.findViewById(R.id.btn_buy).performClick();
        assertEquals("You need to log in or register.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp-w600dp-h960dp")
    public void aGridItemOpensTheDetailDialogOnATablet() throws Exception {
        MainActivity main = catalogue();
        ((GridView) main.findViewById(R.id.grid_view)).getChildAt(1).findViewById(R.id.issue_cover).performClick();
        // Idling lets the fragment transaction commit, so the lookup by the "detail" tag finds the
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        IssueDetailFragment detail = (IssueDetailFragment) main.getFragmentManager().findFragmentByTag("detail");
        assertTrue(detail.getDialog().isShowing());
        // The dialog shows its own title bar holding the issue title.
        assertTrue(detail.getDialog().findViewById(android.R.id.title).isShown());
        assertEquals("Autumn Leaders", text(detail.getDialog().getWindow().getDecorView(), android.R.id.title));
        assertEquals("Price : $3.49", text(detail.getView(), R.id.detail_price));
        // No activity starts, so the tablet path stays inside MainActivity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Builds an unsaved issue with id 1 and the given purchase flag, local path and download id.
     */
    private static ObjIssue issue(boolean bought, String local, long did) {
        ObjIssue issue = new ObjIssue();
        issue.id = 1;
        issue.title = "Spring Outlook";
        issue.isPurchased = bought;
        issue.full_pdf_local = local;
        issue.full_pdf_did = did;
        return issue;
    }

    /**
     * Passes the issue as the "issue" extra and returns the fully set-up detail activity.
     */
    private IssueDetailActivity open(ObjIssue issue) {
        Intent intent = new Intent(context, IssueDetailActivity.class).putExtra("issue", issue);
        return Robolectric.buildActivity(IssueDetailActivity.class, intent).setup().get();
    }

    private Button detailButton(ObjIssue issue) {
        return (Button) open(issue).findViewById(R.id.btn_buy);
    }

    /**
     * Inflates a detached grid item and binds the issue, so its button can be checked without
     * going through the grid adapter.
     */
    private static Button itemButton(MainActivity main, ObjIssue issue) {
        IssueItemView item = (IssueItemView) LayoutInflater.from(main).inflate(R.layout.issue_grid_item, null);
        item.bindTo(issue, main);
        return (Button) item.findViewById(R.id.issue_action);
    }

    @Test
    public void theBuyButtonFollowsPurchaseAndDownloadState() throws Exception {
        // The loaded catalogue supplies the activity for item binding and the stored featured row
        // used at the end.
        MainActivity main = catalogue();
        File file = File.createTempFile("issue", ".pdf");

        assertEquals("Buy", detailButton(issue(false, "", 0)).getText().toString());
        // Bought with a local file that exists gives Read, which opens PdfActivity. Compare
        // /gone.pdf below, which does not exist and gives Download.
        IssueDetailActivity read = open(issue(true, file.getPath(), 0));
        assertEquals("Read", text(read.getWindow().getDecorView(), R.id.btn_buy));
        read.findViewById(R.id.btn_buy).performClick();
        assertEquals(PdfActivity.class.getName(), shadowOf(read).getNextStartedActivity().getComponent().getClassName());
        // A pending download disables the detail button.
        Button pending = detailButton(issue(true, "", download(context, DownloadManager.STATUS_PENDING)));
        assertEquals("Pending", pending.getText().toString());
        assertFalse(pending.isEnabled());

        assertEquals("Download", itemButton(main, issue(true, "/gone.pdf", 0)).getText().toString());
        // RUNNING with 100 of 200 bytes from download() gives 50, shown as "50 %", and the button
        // is disabled.
        Button running = itemButton(main, issue(true, "", download(context, DownloadManager.STATUS_RUNNING)));
        assertEquals("50 %", running.getText().toString());
        assertFalse(running.isEnabled());
        // A failed download offers Retry.
        assertEquals("Retry", itemButton(main, issue(true, "", download(context, DownloadManager.STATUS_FAILED))).getText().toString());

        Dao<ObjIssue, Integer> dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getIssuesDao();
        // Issue 4 is featured in newest order. Making it bought with a paused download and calling
        // updateData refreshes the featured button to Resume.
        ObjIssue featured = dao.queryForId(4);
        featured.isPurchased = true;
        featured.full_pdf_did = download(context, DownloadManager.STATUS_PAUSED);
        dao.update(featured);
        ((IssueListFragment) main.getFragmentManager().findFragmentById(R.id.content_frame)).updateData();
        assertEquals("Resume", text(main.getWindow().getDecorView(), R.id.btn_feature_buy));
    }
}
