/*
 * Handles incoming push messages on a worker thread. It logs every extra, and when the payload
 * carries a non-empty message of the regular message type, it posts a notification that opens the
 * main screen. Send-error and deleted types match their branches but post nothing. The wake lock
 * held by the broadcast receiver is released at the end in every case.
 */
package co.cyrevik.today.ceo.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import co.cyrevik.today.ceo.R;
import co.cyrevik.today.ceo.ui.activity.MainActivity;
import co.cyrevik.today.ceo.util.L;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    /**
     * Keys read from the payload's extras; only message drives the notification, and the others
     * are only logged.
     */
    final private String AKEY_MESSAGE = "message";
    final private String AKEY_TITLE = "title";
    final private String AKEY_MESSAGE_TYPE = "type";
    final private String AKEY_MESSAGE_ALERT = "alert";


    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder builder;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Logs each extra as its key, its value and the value's class name.
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            L.i(String.format("%s, %s, (%s)", key, value.toString(), value.getClass().getName()));

        }

        L.i(messageType);
        L.i(extras.getString(AKEY_TITLE));
        L.i(extras.getString(AKEY_MESSAGE));
        L.i(extras.getString(AKEY_MESSAGE_ALERT));
        L.i(extras.getString(AKEY_MESSAGE_TYPE));

        // The title is always the app name; the payload's title is only logged.
        String title = getString(R.string.app_name);
        String message = extras.getString(AKEY_MESSAGE);


        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
            // A null or empty message posts nothing.
            if (message != null && !message.isEmpty()) {
                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {


                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {


                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                    mNotificationManager = (NotificationManager)
                            this.getSystemService(Context.NOTIFICATION_SERVICE);

                    Intent mainActivityIntent = new Intent(this, MainActivity.class);
                    // CLEAR_TASK together with NEW_TASK starts the main screen in a fresh task,
                    // dropping whatever the app had open.
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous pending intent,
                    // so only the newest notification's intent stays valid.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, mainActivityIntent, PendingIntent.FLAG_CANCEL_CURRENT);

                    if (title == null) title = getString(R.string.app_name);
                    // The expanded view shows the message with its HTML tags removed, while the
                    // collapsed text gets the raw message.
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(this)
                                    .setDefaults(Notification.DEFAULT_ALL)
                                    .setOnlyAlertOnce(true)
                                    .setVibrate(null)
                                    .setSmallIcon(R.drawable.noti_icon)
                                    .setContentTitle(title)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(stripHtml(message)))
                                    .setContentText(message);

                    mBuilder.setContentIntent(contentIntent);
                    Notification notify = mBuilder.build();
                    // These assignments replace what the builder set: the defaults go from all to
                    // lights only, and the flags make the notification insistent and remove it
                    // when tapped.
                    notify.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
                    notify.defaults = Notification.DEFAULT_LIGHTS;
                    // The id is the hash of the title, which is always the app name, so each new
                    // message replaces the last notification rather than adding one.
                    mNotificationManager.notify(title.hashCode(), notify);

                }
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Html.fromHtml turns markup into styled text, and toString keeps only the characters; for
     * example, "<b>Hi</b>" becomes "Hi".
     */
    public String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }

}
