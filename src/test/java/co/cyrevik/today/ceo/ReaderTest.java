/*
 * Exercises the PDF reader on phones and tablets: opening a purchased issue, bookmarking the
 * current page and jumping back from the bookmark list. read leaves the issue as a finished
 * download would, then opens PdfActivity with it. The seek bar's progress is one more than the
 * stored page: progress 3 saves page 2, and choosing page 2 sets progress 3 again. The phone test
 * also covers toggling the list and keeping it across a recreate. The tablet test covers the
 * dialog form and the Cover label for page 0.
 */
package co.cyrevik.today.ceo;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjBookmark;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.PdfActivity;
import co.cyrevik.today.ceo.ui.fragment.BookmarkFragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.joanzapata.pdfview.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReaderTest extends AppCase {

    /** Does the host's part of a finished download: the full PDF in a local file, then Read. */
    private ActivityController<PdfActivity> read(int id) throws Exception {
        ObjIssue issue = new ObjIssue();
        issue.id = id;
        issue.title = "Issue " + id;
        issue.isPurchased = true;
        // Named after the id in the app's files directory. Files.copy without REPLACE_EXISTING
        // throws if the file already exists, so each id can be read only once per test.
        File file = new File(context.getFilesDir(), id + ".pdf");
        // The PDF URL is the API base with every "/api" replaced by "/files/full/". A base ending
        // in /api therefore gives .../files/full/1.pdf for id 1.
        try (InputStream in = new URL(System.getProperty("today.api").replace("/api", "/files/full/") + id + ".pdf").openStream()) {
            Files.copy(in, file.toPath());
        }
        // The reader gets a path, not the bytes: full_pdf_local points to the copied file.
        issue.full_pdf_local = file.getPath();
        return Robolectric.buildActivity(PdfActivity.class, new Intent(context, PdfActivity.class).putExtra("issue", issue)).setup();
    }

    @Test
    public void readsTheIssueBookmarksAPageAndJumpsBackToIt() throws Exception {
        ActivityController<PdfActivity> controller = read(1);
        PdfActivity reader = controller.get();
        SeekBar seek = (SeekBar) reader.findViewById(R.id.pdf_seekbar);
        // The test PDF has six pages, and the seek bar's max must equal the page count.
        assertEquals(6, ((PDFView) reader.findViewById(R.id.pdfview)).getPageCount());
        assertEquals(6, seek.getMax());

        // Progress 3 is stored as bookmark_page 2 below, so progress counts from 1 and pages from
        // 0.
        seek.setProgress(3);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark);
        List<ObjBookmark> saved = OpenHelperManager.getHelper(context, DatabaseHelper.class).getBookmarkDao().queryForAll();
        assertEquals(1, saved.size());
        assertEquals(2, saved.get(0).bookmark_page);
        assertEquals(1, saved.get(0).issue_id);

        seek.setProgress(5);
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        // Runs any fragment transaction the menu click committed, so the list frame is in place
        // before it is checked.
        reader.getFragmentManager().executePendingTransactions();
        assertTrue(shown(reader, R.id.bookmark_frame));
        ListView list = (ListView) reader.findViewById(R.id.bookmark_frame).findViewById(R.id.list);
        // Each row shows its stored page as text, so page 2 reads "2". Choosing it must set
        // progress back to 3 and hide the frame.
        assertEquals("2", list.getAdapter().getItem(0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(3, seek.getProgress());
        assertFalse(shown(reader, R.id.bookmark_frame));

        // A second press of the same menu item hides the list again.
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        reader.getFragmentManager().executePendingTransactions();
        assertTrue(shown(reader, R.id.bookmark_frame));
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        assertFalse(shown(reader, R.id.bookmark_frame));

        // Turned with the list open: the system recreates the list, which keeps its issue.
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        reader.getFragmentManager().executePendingTransactions();
        // recreate runs the full teardown and rebuild of a configuration change on the same
        // controller. The reopened list must still find issue 1's bookmark.
        PdfActivity turned = controller.recreate().get();
        shadowOf(turned).clickMenuItem(R.id.action_bookmarks);
        turned.getFragmentManager().executePendingTransactions();
        assertEquals("2", ((ListView) turned.findViewById(R.id.bookmark_frame).findViewById(R.id.list)).getAdapter().getItem(0));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void bookmarkListShowsTheCoverInPageOrderAndJumpsFromADialogOnTablets() throws Exception {
        Dao<ObjBookmark, Integer> dao = OpenHelperManager.getHelper(context, DatabaseHelper.class).getBookmarkDao();
        // Each row is {issue_id, bookmark_page}. Issue 2 gets pages 4 and 0 and issue 3 gets page
        // 1, so issue 2's list has two items in page order: "Cover" for 0, then "4".
        int[][] rows = {{2, 4}, {2, 0}, {3, 1}};
        for (int[] r : rows) {
            ObjBookmark b = new ObjBookmark();
            b.issue_id = r[0];
            b.bookmark_page = r[1];
            dao.create(b);
        }
        PdfActivity reader = read(2).get();
        SeekBar seek = (SeekBar) reader.findViewById(R.id.pdf_seekbar);
        shadowOf(reader).clickMenuItem(R.id.action_bookmarks);
        reader.getFragmentManager().executePendingTransactions();
        BookmarkFragment fragment = (BookmarkFragment) reader.getFragmentManager().findFragmentByTag("bookmark");
        assertTrue(fragment.getDialog().isShowing());
        assertEquals(View.GONE, reader.findViewById(R.id.bookmark_frame).getVisibility());

        ListView list = (ListView) fragment.getView().findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Cover", list.getAdapter().getItem(0));
        assertEquals("4", list.getAdapter().getItem(1));
        // Tapping page 4 must set progress 5, the same offset of one as on phones, and close the
        // dialog.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        reader.getFragmentManager().executePendingTransactions();
        assertEquals(5, seek.getProgress());
        // Once closed, the dialog may be dismissed or dropped, so either state passes.
        assertTrue(fragment.getDialog() == null || !fragment.getDialog().isShowing());
    }
}
