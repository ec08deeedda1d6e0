/*
 * Logs info and error messages under one fixed tag.
 */
package co.cyrevik.today.ceo.util;

import android.util.Log;

/**
 * Log calls under one tag.
 */
public class L {
    private static final String TAG = "Today";

    public static void i(String message) {
        // String.valueOf turns a null message into the text "null", which Log accepts.
        Log.i(TAG, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
