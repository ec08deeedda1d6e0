/*
 * Drives the purchase flows and checks the intent each one starts: the payment URL for the
 * signed-in user and the form body posted to it. A single issue posts its issue id with type 0,
 * and each subscription button in the dialog posts a type from 1 to 3. The flows start from the
 * issue detail screen, from the catalogue's subscribe button and from the profile tab. Signed out,
 * a log-in prompt must come before any payment screen.
 */
package co.cyrevik.today.ceo;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.ui.activity.IssueDetailActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.ui.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PurchaseTest extends AppCase {

    /**
     * Built from the today.api system property, so it follows whatever server the run points at.
     * The asserts below show that single issues and subscriptions post to this same
     * /subscriptions/android path.
     */
    private static String paymentUrl(User user) {
        return System.getProperty("today.api") + "/users/" + user.id + "/subscriptions/android";
    }

    /**
     * Idles the main looper so the dialog fragment tagged subscription is attached, then clicks
     * the chosen button. It idles again so any work the click posts has run, then returns the next
     * activity the main screen started.
     */
    private static Intent choose(MainActivity main, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("subscription")).getDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void buyingAnIssuePostsItToThePaymentPage() throws Exception {
        User user = signedIn("buy1@example.com");
        IssueDetailActivity detail = IssueDetailTest.detail(IssueDetailTest.catalogue());
        detail.findViewById(R.id.btn_buy).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(paymentUrl(user), intent.getStringExtra("url"));
        // The body is form-encoded. issue_id=4 is the issue IssueDetailTest.detail opens, and
        // type=0 marks a single-issue purchase, unlike the 1 to 3 of subscriptions.
        assertEquals("auth_token=" + user.auth_token + "&issue_id=4&type=0", intent.getStringExtra("postdata"));

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView view = (WebView) web.findViewById(R.id.webview);
        // Robolectric's WebView records no post; the page stays inside the app's WebView.
        assertNotNull(shadowOf(view).getWebViewClient());
    }

    @Test
    public void signedOutBuyingAsksToLogInFirst() throws Exception {
        IssueDetailActivity detail = IssueDetailTest.detail(IssueDetailTest.catalogue());
        detail.findViewById(R.id.btn_buy).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You need to log in or register.", shadowOf(dialog).getMessage().toString());
        // No activity may start before the user answers the dialog.
        assertNull(shadowOf(detail).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idled so any work the positive button posts has run before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LogInWithGcoinActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachSubscriptionChoicePostsItsType() throws Exception {
        User user = signedIn("subscribe1@example.com");
        MainActivity main = IssueDetailTest.catalogue();
        int[] buttons = {R.id.btn_three, R.id.btn_six, R.id.btn_annual};
        // type runs 1, 2, 3 and picks buttons[type - 1], so btn_three must post type=1, btn_six
        // type=2 and btn_annual type=3. The subscribe button is clicked again on each pass to
        // reopen the dialog.
        for (int type = 1; type <= 3; type++) {
            main.findViewById(R.id.btn_feature_subscribe).performClick();
            Intent intent = choose(main, buttons[type - 1]);
            assertEquals(paymentUrl(user), intent.getStringExtra("url"));
            assertEquals("auth_token=" + user.auth_token + "&type=" + type, intent.getStringExtra("postdata"));
        }
    }

    @Test
    public void theProfileBuysASubscription() throws Exception {
        User user = signedIn("subscribe2@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_profile).performClick();
        waitFor(() -> shown(main, R.id.btn_buy_subscription));
        main.findViewById(R.id.btn_buy_subscription).performClick();
        // Only btn_six is checked here, and it must give type=2, the same as in the catalogue
        // flow.
        assertEquals("auth_token=" + user.auth_token + "&type=2", choose(main, R.id.btn_six).getStringExtra("postdata"));
    }
}
