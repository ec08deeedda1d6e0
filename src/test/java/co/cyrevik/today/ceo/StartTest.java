/*
 * Checks the first screen: the catalogue grid fills with four issues and "Winter Review" is the
 * featured one. Each bottom tab must then swap the fragment in content_frame to its own section.
 * Each check waits, because loading and the tab switch finish after the click returns. With nobody
 * signed in, the settings tab must show the sign-in frame.
 */
package co.cyrevik.today.ceo;

import android.widget.GridView;
import android.widget.TextView;

import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.ui.fragment.LibraryFragment;
import co.cyrevik.today.ceo.ui.fragment.ProfileFragment;
import co.cyrevik.today.ceo.ui.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppCase {

    @Test
    public void opensOnTheCatalogueWithTheOtherSectionsOneTapAway() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView grid = (GridView) main.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        assertEquals("Winter Review", ((TextView) main.findViewById(R.id.feature_issue_name)).getText().toString());

        main.findViewById(R.id.tab_library).performClick();
        // The fragment in content_frame is checked by type only, so the test passes whether a tab
        // reuses a fragment or replaces it.
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof LibraryFragment);
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ProfileFragment);
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SettingFragment);
        assertTrue(shown(main, R.id.frame_signin));
    }
}
