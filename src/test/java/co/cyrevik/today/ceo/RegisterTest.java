/*
 * Covers registration from the log-in screen and its error cases. submit fills the three fields,
 * clicks register and returns the message shown. A successful register must do three things:
 * finish with isLogIn set, store the user through DataUtils under "user".hashCode(), and let the
 * log-in screen finish with RESULT_OK and pass isLogIn on. Mismatched passwords must create no
 * account on the server, and an email already on the server must keep the form open.
 */
package co.cyrevik.today.ceo;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import co.cyrevik.today.ceo.rest.model.User;
import co.cyrevik.today.ceo.ui.activity.LogInActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.RegisterActivity;
import co.cyrevik.today.ceo.util.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppCase {

    private static String submit(RegisterActivity register, String email, String password, String confirm) throws Exception {
        ((EditText) register.findViewById(R.id.edit_email)).setText(email);
        ((EditText) register.findViewById(R.id.edit_password)).setText(password);
        ((EditText) register.findViewById(R.id.edit_password_confirm)).setText(confirm);
        return toastAfter(register.findViewById(R.id.btn_register));
    }

    @Test
    public void registersFromTheLogInScreenAndBothScreensReturnLoggedIn() throws Exception {
        LogInActivity login = Robolectric.buildActivity(LogInWithGcoinActivity.class).setup().get();
        login.findViewById(R.id.text_register).performClick();
        // The register screen is started for a result, so its outcome reaches the log-in screen
        // only through the result delivered below.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        assertEquals("Register successfully.", submit(register, "register1@example.com", "secret1", "secret1"));
        assertTrue(register.isFinishing());
        Intent result = shadowOf(register).getResultIntent();
        assertTrue(result.getBooleanExtra("isLogIn", false));
        // "user".hashCode() is the int key DataUtils names the file after. The saved id must match
        // the server's account, and the token must not be empty.
        User saved = (User) DataUtils.ReadObject(context, "user".hashCode());
        assertEquals("register1@example.com", saved.email);
        assertEquals(saved.id, server.user("register1@example.com").id);
        assertFalse(saved.auth_token.isEmpty());

        // The two activities are built separately, so the register screen's result code and intent
        // are passed to the log-in screen by hand.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), result);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(shadowOf(login).getResultIntent().getBooleanExtra("isLogIn", false));
    }

    @Test
    public void passwordsMustMatchAndATakenEmailIsReported() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertEquals("Password must be same", submit(register, "register2@example.com", "secret1", "secret2"));
        assertNull(server.user("register2@example.com"));

        // Puts register3 on the server first, so registering the same address again is reported as
        // taken.
        signedIn("register3@example.com");
        assertEquals("Email already taken.", submit(register, "register3@example.com", "secret1", "secret1"));
        assertFalse(register.isFinishing());
        // After a failure the screen stays open with its form frame shown, so the entry can be
        // corrected.
        assertTrue(shown(register, R.id.frame_content));
    }
}
