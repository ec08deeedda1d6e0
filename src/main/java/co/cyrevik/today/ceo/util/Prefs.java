/*
 * Opens the one private preferences file named "prefs", so every caller reads and writes the same
 * values.
 */
package co.cyrevik.today.ceo.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences.
 */
public class Prefs {

    public static SharedPreferences with(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }
}
