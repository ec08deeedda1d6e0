/*
 * Checks push handling end to end in Robolectric: a GCM broadcast reaches the receiver, which
 * starts GcmIntentService, and the service either posts a notification or skips it. deliver plays
 * the system's part and runs the service until its wake lock is released, so each test reads the
 * notification manager only after that work is done. The last test checks two things: the device
 * registers for a token on a background thread at start-up, and logging in sends that token to the
 * server.
 */
package co.cyrevik.today.ceo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import co.cyrevik.today.ceo.gcm.GcmIntentService;
import co.cyrevik.today.ceo.ui.activity.LogInWithGcoinActivity;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.util.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppCase {

    /** Delivers a GCM message as the system does and runs the service the receiver starts. */
    private ShadowNotificationManager deliver(String... extras) throws Exception {
        // Action, package and permission are those of a real GCM delivery, so the receiver
        // declared in the manifest picks the broadcast up.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName());
        // extras are key, value pairs, so the count must be even: with an odd count the last key
        // reads past the end of the array.
        for (int i = 0; i < extras.length; i += 2) gcm.putExtra(extras[i], extras[i + 1]);
        context.sendBroadcast(gcm, context.getPackageName() + ".permission.C2D_MESSAGE");
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records the service that startWakefulService asks for but does not run it,
        // so the test fetches it and builds it by hand.
        Intent service = shadowOf((Application) context).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().startCommand(0, 1);
        // The receiver's wake lock is held until the service calls completeWakefulIntent, so its
        // release means the service has finished.
        waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld());
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void aMessageShowsANotificationThatOpensTheApp() throws Exception {
        ShadowNotificationManager notifications = deliver("message", "New issue out", "title", "Today");
        assertEquals(1, notifications.size());
        Notification n = notifications.getAllNotifications().get(0);
        assertEquals("New issue out", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void emptyOrNonMessagePushesPostNothing() throws Exception {
        // None of these may post anything. The last two do carry a message text, but their
        // message_type is deleted_messages or send_error, so the type alone must stop them.
        assertEquals(0, deliver("message", "", "title", "Today").size());
        assertEquals(0, deliver("title", "Today").size());
        assertEquals(0, deliver("message", "Lost", "message_type", "deleted_messages").size());
        assertEquals(0, deliver("message", "Failed", "message_type", "send_error").size());
    }

    @Test
    public void registersTheDeviceInTheBackgroundAndSendsTheTokenAtSignIn() throws Exception {
        List<Runnable> background = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the test can first see that no token is
        // stored yet and then run each queued task on its own thread.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = Prefs.with(context);
        assertEquals("", prefs.getString("device_token", ""));
        for (Runnable r : background) new Thread(r).start();
        // An empty device_token means not yet registered, so the test waits until the background
        // registration has stored one.
        waitFor(() -> !prefs.getString("device_token", "").isEmpty());

        main.findViewById(R.id.tab_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_login).performClick();
        LogInWithGcoinActivity login = Robolectric.buildActivity(LogInWithGcoinActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The account must exist on the server before the form is submitted with the same address.
        signedIn("push1@example.com");
        ((EditText) login.findViewById(R.id.edit_email)).setText("push1@example.com");
        ((EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.btn_login).performClick();
        // The log-in screen finishing is taken as the sign of success, and the token check runs
        // only after it.
        waitFor(login::isFinishing);
        // The server's record for the user must hold the same token that background registration
        // stored.
        assertEquals(prefs.getString("device_token", ""), server.user("push1@example.com").deviceToken);
    }
}
