/*
 * Tests the profile tab of MainActivity. It shows the signed-in email and one SubscriptionItemView
 * per server subscription, or a no-history text when there are none. Its logout clears the stored
 * token and issue rows and ends the token's access on the server. The first test loads the
 * catalogue first so there are stored issues for logout to delete. It then checks the old token
 * against the server directly over HTTP.
 */
package co.cyrevik.today.ceo;

import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import apistub.ApiServer;

import co.cyrevik.today.ceo.db.DatabaseHelper;
import co.cyrevik.today.ceo.db.ObjIssue;
import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.ui.view.SubscriptionItemView;
import co.cyrevik.today.ceo.util.DataUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ProfileTest extends AppCase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns null until the profile view is inflated, which is why the wait below checks for null
     * first.
     */
    private static ViewGroup history(MainActivity main) {
        return (ViewGroup) main.findViewById(R.id.frame_subscription_history);
    }

    @Test
    public void showsTheEmailAndSubscriptionsAndLogsOut() throws Exception {
        User user = signedIn("profile1@example.com");
        ApiServer.Subscription s = new ApiServer.Subscription();
        s.id = 1;
        s.type = 2;
        s.startDate = "2024-01-01";
        s.expiryDate = "2024-07-01";
        server.user("profile1@example.com").subscriptions.add(s);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView catalogue = (GridView) main.findViewById(R.id.grid_view);
        // Waiting for the four catalogue issues makes sure rows are stored before logout is
        // tested.
        waitFor(() -> catalogue.getAdapter() != null && catalogue.getAdapter().getCount() == 4);
        Dao<ObjIssue, Integer> issues = OpenHelperManager.getHelper(context, DatabaseHelper.class).getIssuesDao();
        assertEquals(4, issues.countOf());

        main.findViewById(R.id.tab_profile).performClick();
        // Waits for exactly one row, matching the one subscription added above.
        waitFor(() -> history(main) != null && history(main).getChildCount() == 1);
        SubscriptionItemView row = (SubscriptionItemView) history(main).getChildAt(0);
        // The row shows the plan label for type 2 and prefixes the start and expiry dates with
        // their captions.
        assertEquals("6 Months", ((TextView) row.findViewById(R.id.subscription_plan)).getText().toString());
        assertEquals("Start : 2024-01-01", ((TextView) row.findViewById(R.id.subscription_start)).getText().toString());
        assertEquals("Expiry : 2024-07-01", ((TextView) row.findViewById(R.id.subscription_expiry)).getText().toString());
        assertEquals("profile1@example.com", text(main, R.id.your_email));
        assertFalse(shown(main, R.id.text_no_history));

        // Logout switches to the authenticate panel, empties the stored token and deletes every
        // stored issue.
        main.findViewById(R.id.btn_logout).performClick();
        waitFor(() -> shown(main, R.id.layout_authenticate));
        assertFalse(shown(main, R.id.frame_user));
        assertEquals("", ((User) DataUtils.ReadObject(context, "user".hashCode())).auth_token);
        assertEquals(0, issues.countOf());
        // The today.api system property holds the API base URL. my_issues with the old token now
        // answers 401, so the token no longer works on the server.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("today.api")
                + "/issues/my_issues?auth_token=" + user.auth_token).openConnection();
        assertEquals(401, c.getResponseCode());
    }

    @Test
    public void loggingOutStillSignsOutWhenTheScreenIsLeftFirst() throws Exception {
        signedIn("profile3@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main, R.id.text_no_history));
        // Leaving the tab right after logout must not cancel the sign-out, since the stored token
        // still becomes empty.
        main.findViewById(R.id.btn_logout).performClick();
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> ((User) DataUtils.ReadObject(context, "user".hashCode())).auth_token.isEmpty());
        // Returning to the tab then shows the authenticate panel.
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main, R.id.layout_authenticate));
    }

    @Test
    public void withoutSubscriptionsSaysNoHistory() throws Exception {
        signedIn("profile2@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        // No subscriptions were added for this user, so the history frame has no rows and its
        // progress bar is hidden.
        waitFor(() -> shown(main, R.id.text_no_history));
        assertFalse(shown(main, R.id.pg_subscription_history));
        assertEquals(0, history(main).getChildCount());
        assertEquals("profile2@example.com", text(main, R.id.your_email));
    }
}
