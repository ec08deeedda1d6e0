/*
 * Checks the settings tab of MainActivity when signed in and when signed out. Signed in, it must
 * show the user's email. Its contact rows must start an ACTION_SENDTO mailto intent and an
 * ACTION_DIAL tel intent built from the contact_email and contact_phone strings, and the FAQ
 * button must open FAQActivity showing the faq text. Signed out, only the sign-in frame shows, and
 * its button opens the log-in screen.
 */
package co.cyrevik.today.ceo;

import android.content.Intent;
import android.widget.TextView;

import co.cyrevik.today.ceo.ui.activity.FAQActivity;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppCase {

    /**
     * Only builds the screen and taps the tab; callers wait for the frame they expect, because the
     * tab's content appears after the click returns.
     */
    private static MainActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_setting).performClick();
        return main;
    }

    @Test
    public void showsTheEmailAndOpensMailDialAndFaq() throws Exception {
        signedIn("settings1@example.com");
        MainActivity main = settings();
        // frame_user and frame_signin exclude each other: once the user frame appears, the sign-in
        // frame must be hidden.
        waitFor(() -> shown(main, R.id.frame_user));
        assertFalse(shown(main, R.id.frame_signin));
        assertEquals("settings1@example.com", ((TextView) main.findViewById(R.id.your_email)).getText().toString());

        // One shadow serves all three clicks. Each getNextStartedActivity takes the next intent in
        // order, so the mail, dial and FAQ checks must stay in the order of the clicks.
        ShadowActivity shadow = shadowOf(main);
        main.findViewById(R.id.layout_email).performClick();
        Intent mail = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Uri.fromParts keeps the address as the scheme-specific part, so it must equal the
        // contact_email string exactly.
        assertEquals(main.getString(R.string.contact_email), mail.getData().getSchemeSpecificPart());

        main.findViewById(R.id.layout_phone).performClick();
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        assertEquals(main.getString(R.string.contact_phone), dial.getData().getSchemeSpecificPart());

        main.findViewById(R.id.btn_faq).performClick();
        Intent faq = shadow.getNextStartedActivity();
        assertEquals(FAQActivity.class.getName(), faq.getComponent().getClassName());
        FAQActivity screen = Robolectric.buildActivity(FAQActivity.class, faq).setup().get();
        assertEquals(main.getString(R.string.faq), ((TextView) screen.findViewById(R.id.text_faq)).getText().toString());
    }

    @Test
    public void signedOutOffersLogIn() throws Exception {
        MainActivity main = settings();
        waitFor(() -> shown(main, R.id.frame_signin));
        assertFalse(shown(main, R.id.frame_user));
        main.findViewById(R.id.btn_login).performClick();
        assertEquals(LogInWithGcoinActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
