/*
 * Formats a Calendar's instant as text with a fresh SimpleDateFormat for the given pattern, in the
 * default locale and time zone.
 */
package priv.liten.v3_hbg_utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HBGCalendarUtils {
    public static String toText(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern).format(calendar.getTime());
    }
}
