package co.cyrevik.today.ceo.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class SystemUtils {

    /**
     * Opens a mail app with a new message to the address.
     */
    public static void SendEmail(Activity activity, String address) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", address, null)));
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void PhoneCall(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }
}
