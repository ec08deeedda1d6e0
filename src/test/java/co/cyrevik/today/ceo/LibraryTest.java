/*
 * Tests the library tab of MainActivity, which lists only the signed-in user's bought issues. It
 * shows stored rows when a reload fails and a log-in panel when no user is signed in. library()
 * opens the tab, reopen() switches to settings and back to load again, and ids() reads the library
 * grid's order as a digit string. Tests mark purchases on the server and toggle the network with
 * offline() and online() between steps.
 */
package co.cyrevik.today.ceo;

import android.app.Fragment;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.GridView;

import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.ui.fragment.LibraryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LibraryTest extends AppCase {

    /**
     * Switches to the library tab without waiting; callers wait for the view they need.
     */
    private static MainActivity library() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_library).performClick();
        return main;
    }

    /**
     * Idles after leaving for settings so the fragment swap completes before the library is opened
     * again and reloads.
     */
    private static void reopen(MainActivity main) {
        main.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tab_library).performClick();
    }

    /** The ids in the library's grid, in order. */
    private static String ids(MainActivity main) {
        // Returns "" while the content frame holds another fragment or its view is not built, so
        // waitFor can poll through tab switches without failing.
        Fragment f = main.getFragmentManager().findFragmentById(R.id.content_frame);
        if (!(f instanceof LibraryFragment) || f.getView() == null) return "";
        Adapter a = ((GridView) f.getView().findViewById(R.id.grid_view)).getAdapter();
        StringBuilder b = new StringBuilder();
        // Ids are joined with no separator, so 4, 2, 1 reads "421"; this works while each id is
        // one digit.
        for (int i = 0; a != null && i < a.getCount(); i++) b.append(((ObjIssue) a.getItem(i)).id);
        return b.toString();
    }

    /** The device has no connection: every HTTP request fails without an answer. */
    @Test
    public void showsOnlyTheBoughtIssuesNewestOrPopularFirst() throws Exception {
        signedIn("library1@example.com");
        for (int id : new int[]{1, 2, 4}) server.user("library1@example.com").bought.add(id);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_library).performClick();
        // Newest order of the bought ids 1, 2, 4 is 4, 2, 1.
        waitFor(() -> ids(main).equals("421"));
        assertTrue(shown(main, R.id.grid_view));

        main.findViewById(R.id.btn_popular).performClick();
        // Popular order is 1, 4, 2: the catalogue's 3, 1, 4, 2 with unbought 3 left out.
        assertEquals("142", ids(main));
        main.findViewById(R.id.btn_newest).performClick();
        assertEquals("421", ids(main));

        // Each resume loads again and keeps one redraw each 30 seconds, which ends with the screen.
        controller.pause().resume();
        waitFor(() -> shown(main, R.id.grid_view));
        GridView grid = (GridView) main.findViewById(R.id.grid_view);
        // Exactly one redraw in 30 seconds shows the resume did not stack a second periodic
        // redraw.
        assertEquals(1, redraws(grid, Duration.ofSeconds(30)));
        controller.pause().stop().destroy();
        assertEquals(0, redraws(grid, Duration.ofSeconds(30)));
    }

    @Test
    public void noneBoughtShowsTheEmptyViewAndOfflineTheStoredRowsOrRetry() throws Exception {
        signedIn("library2@example.com");
        MainActivity main = library();
        // With nothing bought, the empty view replaces the grid.
        waitFor(() -> shown(main, R.id.view_empty));
        assertFalse(shown(main, R.id.grid_view));

        // A purchase is added but the network is cut before reopening. No library rows are stored
        // yet, so the failed load leaves only retry.
        server.user("library2@example.com").bought.add(3);
        offline();
        reopen(main);
        waitFor(() -> shown(main, R.id.btn_retry));
        assertFalse(shown(main, R.id.grid_view));

        online();
        main.findViewById(R.id.btn_retry).performClick();
        // Back online, retry fetches issue 3, shows it and stores the row.
        waitFor(() -> ids(main).equals("3") && shown(main, R.id.grid_view));

        // Offline again, the reload fails, but the stored row for issue 3 is shown and retry stays
        // hidden.
        offline();
        reopen(main);
        waitFor(() -> shown(main, R.id.grid_view) && !shown(main, R.id.progressBar));
        assertEquals("3", ids(main));
        assertFalse(shown(main, R.id.btn_retry));
    }

    @Test
    public void signedOutShowsTheLogInPanel() throws Exception {
        MainActivity main = library();
        // No user is signed in here, so the tab shows the authenticate panel, and its register
        // button opens LogInWithGcoinActivity.
        waitFor(() -> shown(main, R.id.layout_authenticate));
        assertFalse(shown(main, R.id.grid_view));
        main.findViewById(R.id.btn_register).performClick();
        assertEquals(LogInWithGcoinActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
