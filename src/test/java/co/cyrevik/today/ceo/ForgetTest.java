/*
 * Tests the password-recovery screen, reached from the log-in screen's forget link or built on its
 * own. Each step fills the email field, presses recover and reads the toast that toastAfter
 * returns. Format checks answer an empty or malformed address, and the server's answer covers an
 * unknown one.
 */
package co.cyrevik.today.ceo;

import android.content.Intent;
import android.widget.EditText;

import co.cyrevik.today.ceo.ui.activity.ForgetActivity;
import co.cyrevik.today.ceo.ui.activity.LogInActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgetTest extends AppCase {

    /**
     * Sets the email and returns the toast shown after clicking recover; the screen stays open, so
     * several submits can run on one instance.
     */
    private static String submit(ForgetActivity forget, String email) throws Exception {
        ((EditText) forget.findViewById(R.id.edit_email)).setText(email);
        return toastAfter(forget.findViewById(R.id.btn_recover));
    }

    @Test
    public void sendsTheResetForAKnownEmailFromTheLogInScreen() throws Exception {
        signedIn("forget1@example.com");
        LogInActivity login = Robolectric.buildActivity(LogInWithGcoinActivity.class).setup().get();
        login.findViewById(R.id.text_forget).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class, started).setup().get();

        assertEquals("Password reset information has been sent.", submit(forget, "forget1@example.com"));
        // After a successful send the screen still shows its content instead of closing.
        assertTrue(shown(forget, R.id.frame_content));
    }

    @Test
    public void checksTheEmailAndReportsAnUnknownOne() throws Exception {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        assertEquals("Email address can't be empty", submit(forget, ""));
        assertEquals("Invalid Email address", submit(forget, "abc"));
        assertEquals("There is no account with this email", submit(forget, "nobody@example.com"));
        // None of the three failures closes the form.
        assertTrue(shown(forget, R.id.frame_content));
    }
}
