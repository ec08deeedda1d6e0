/*
 * Drives the catalogue screen of MainActivity under Robolectric against the test server from
 * AppCase, checking grid order, the featured issue, the stored issue rows and the buy request. The
 * helpers read the ORMLite issues table through DatabaseHelper and build rows by hand, so a test
 * can seed the table before the screen loads and then see what a load keeps, replaces or deletes.
 * Each test signs a user in before building the activity. It then waits for the asynchronous load
 * before asserting, because the load does not finish on the test's own call.
 */
package co.cyrevik.today.ceo;

import android.app.DownloadManager;
import android.widget.GridView;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.util.DataUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static co.cyrevik.today.ceo.IssueDetailTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class CatalogueTest extends AppCase {

    /**
     * Fetches the issues DAO from the helper that OpenHelperManager hands out on every call, so
     * rows written by the app and by the test are read from the same database.
     */
    private Dao<ObjIssue, Integer> dao() throws Exception {
        return OpenHelperManager.getHelper(context, DatabaseHelper.class).getIssuesDao();
    }

    /**
     * Returns the issue ids in adapter order, which is the order the grid shows. It throws if the
     * adapter is still null, so call it only after waiting for the load.
     */
    private static List<Integer> ids(GridView grid) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((ObjIssue) grid.getAdapter().getItem(i)).id);
        return ids;
    }

    /**
     * Builds an unsaved issue row titled "Old" with a given purchase flag, download id and local
     * path. A test can then check whether a later load replaced the title and the download fields.
     */
    private static ObjIssue row(int id, boolean bought, long did, String local) {
        ObjIssue issue = new ObjIssue();
        issue.id = id;
        issue.title = "Old";
        issue.isPurchased = bought;
        issue.full_pdf_did = did;
        issue.full_pdf_local = local;
        return issue;
    }

    @Test
    public void loadsStoresAndSortsTheIssues() throws Exception {
        User user = signedIn("sort1@example.com");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // The adapter can be null until the first load lands; four is the number of issues the
        // server serves in these tests.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        // Newest order lists ids 4, 3, 2, 1, and the featured slot shows the first of them, so id
        // 4's title appears there.
        assertEquals(List.of(4, 3, 2, 1), ids(grid));
        assertEquals("Winter Review", text(main.getWindow().getDecorView(), R.id.feature_issue_name));
        // The load also stores every fetched issue, so the table holds the same four rows with
        // server titles.
        assertEquals(4, dao().countOf());
        assertEquals("Autumn Leaders", dao().queryForId(3).title);

        // Popular reorders the same adapter to 3, 1, 4, 2 without looking the grid up again, and
        // the featured slot follows to id 3.
        main.findViewById(R.id.btn_popular).performClick();
        assertEquals(List.of(3, 1, 4, 2), ids(grid));
        assertEquals("Autumn Leaders", text(main.getWindow().getDecorView(), R.id.feature_issue_name));
        // Buying the featured issue starts an activity whose postdata carries the user's token,
        // the featured id 3 and type=0.
        main.findViewById(R.id.btn_feature_buy).performClick();
        assertEquals("auth_token=" + user.auth_token + "&issue_id=3&type=0",
                shadowOf(main).getNextStartedActivity().getStringExtra("postdata"));
        main.findViewById(R.id.btn_newest).performClick();
        assertEquals(List.of(4, 3, 2, 1), ids(grid));
        assertEquals("Winter Review", text(main.getWindow().getDecorView(), R.id.feature_issue_name));

        // Each resume loads again and keeps one redraw a minute, which ends with the screen.
        controller.pause().resume();
        waitFor(() -> shown(main, R.id.frame_content));
        // Exactly one redraw in a minute shows that the pause and resume did not stack a second
        // periodic redraw.
        assertEquals(1, redraws(grid, Duration.ofMinutes(1)));
        controller.pause().stop().destroy();
        assertEquals(0, redraws(grid, Duration.ofMinutes(1)));
    }

    @Test
    public void a401SignsOutAndClearsTheIssuesAndRetryLoadsThemAgain() throws Exception {
        // The token is swapped for one the server does not know and saved under the key the app
        // reads, the hash of "user". A stored row is also seeded, so the 401 path has both a token
        // and a row to clear.
        User user = signedIn("catalogue401@example.com");
        user.auth_token = "unknown";
        DataUtils.WriteObject(context, "user".hashCode(), user);
        dao().create(row(9, true, 0, ""));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main, R.id.btn_retry));
        assertFalse(shown(main, R.id.frame_content));
        // Signing out keeps a stored User but empties its token, and it deletes every stored issue
        // row.
        assertEquals("", ((User) DataUtils.ReadObject(context, "user".hashCode())).auth_token);
        assertEquals(0, dao().countOf());

        // Retry loads the catalogue again and stores all four issues, even though the user is now
        // signed out.
        main.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> shown(main, R.id.frame_content));
        assertEquals(4, dao().countOf());
    }

    @Test
    public void theRefreshKeepsABoughtIssuesDownloadAndRebuildsTheRest() throws Exception {
        // Row 1 is unbought with an old download id and file. Row 2 is bought with a running
        // download, and row 3 is bought with a failed one. The server also marks ids 2 and 3 as
        // bought.
        signedIn("catalogue-keep@example.com");
        server.user("catalogue-keep@example.com").bought.addAll(List.of(2, 3));
        long running = IssueDetailTest.download(context, DownloadManager.STATUS_RUNNING);
        dao().create(row(1, false, 7, "/old.pdf"));
        dao().create(row(2, true, running, "/kept.pdf"));
        dao().create(row(3, true, IssueDetailTest.download(context, DownloadManager.STATUS_FAILED), ""));

        // catalogue() waits until the grid shows all four issues, so the refresh has rewritten the
        // rows before the queries run.
        IssueDetailTest.catalogue();
        ObjIssue rebuilt = dao().queryForId(1), kept = dao().queryForId(2), failed = dao().queryForId(3);
        // The unbought row takes the server title and loses its download id and path.
        assertEquals("Spring Outlook", rebuilt.title);
        assertEquals(0, rebuilt.full_pdf_did);
        assertEquals("", rebuilt.full_pdf_local);
        // The bought row with a running download takes the server title but keeps its download id
        // and path.
        assertEquals("Summer Strategy", kept.title);
        assertEquals(running, kept.full_pdf_did);
        assertEquals("/kept.pdf", kept.full_pdf_local);
        // A bought row whose download failed has its download id reset to 0.
        assertEquals(0, failed.full_pdf_did);
    }
}
