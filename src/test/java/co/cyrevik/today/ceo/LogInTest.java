/*
 * Tests the log-in form reached from the settings tab. A valid submit finishes with RESULT_OK and
 * an isLogIn extra, saves the returned User and subscriptions through DataUtils, and sends the
 * stored device token to the server. The second test walks the checks in order: empty email, empty
 * password, email format, wrong credentials, then no connection. Each failure is a toast, and the
 * form stays open.
 */
package co.cyrevik.today.ceo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import apistub.ApiServer;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.ui.activity.LogInActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.util.DataUtils;
import co.cyrevik.today.ceo.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogInTest extends AppCase {

    /**
     * Fills both fields and returns the toast after pressing log in; each call overwrites the
     * previous values.
     */
    private static String submit(LogInActivity login, String email, String password) throws Exception {
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        return toastAfter(login.findViewById(R.id.btn_login));
    }

    @Test
    public void logsInFromSettingsWithTheDeviceTokenAndSavesTheUser() throws Exception {
        String email = "login1@example.com";
        // The token from signedIn is kept so the test can check that logging in issues a different
        // one. The stored user is then replaced by an empty User, so the settings tab offers log
        // in.
        String oldToken = signedIn(email).auth_token;
        DataUtils.WriteObject(context, "user".hashCode(), new User());
        server.user(email).subscriptions.add(new ApiServer.Subscription());
        // The app reads this device token from Prefs, and the last assertion finds it on the
        // server.
        Prefs.with(context).edit().putString("device_token", "device-9").commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        waitFor(() -> shown(main, R.id.btn_login));
        main.findViewById(R.id.btn_login).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LogInWithGcoinActivity.class.getName(), started.getComponent().getClassName());
        LogInActivity login = Robolectric.buildActivity(LogInWithGcoinActivity.class, started).setup().get();

        assertEquals("Login successfully.", submit(login, email, "secret1"));
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogIn", false));
        User saved = (User) DataUtils.ReadObject(context, "user".hashCode());
        assertEquals(email, saved.email);
        assertFalse(saved.auth_token.isEmpty());
        assertNotEquals(oldToken, saved.auth_token);
        // One subscription was added on the server, so one is stored under the array_subscriptions
        // key.
        assertEquals(1, DataUtils.ReadArraylist(context, "array_subscriptions".hashCode()).size());
        assertEquals("device-9", server.user(email).deviceToken);
    }

    @Test
    public void checksTheFormInOrderAndReportsEachFailure() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Empty email is checked before the password, and the password before the email format, so
        // "abc" with an empty password reports the password.
        assertEquals("Email address can't be empty", submit(login, "", "secret1"));
        assertEquals("Password can't be empty", submit(login, "abc", ""));
        assertEquals("Invalid Email address", submit(login, "abc", "secret1"));

        signedIn("login2@example.com");
        // With the account from signedIn, a wrong password gets the server's rejection.
        assertEquals("Wrong Email or Password", submit(login, "login2@example.com", "wrong1"));
        offline();
        // Offline, the same valid credentials fail to connect, and the screen stays open.
        assertEquals("Unable to connect. Slow or No connection.", submit(login, "login2@example.com", "secret1"));
        assertTrue(shown(login, R.id.frame_content));
        assertFalse(login.isFinishing());
    }
}
