package co.cyrevik.today.ceo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Parses text with the given format; a text that does not parse (or null) gives the epoch, so
     * it still sorts, as the oldest.
     */
    public static Date parse(String format, String text) {
        try {
            return new SimpleDateFormat(format, Locale.US).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date(0);
        }
    }
}
