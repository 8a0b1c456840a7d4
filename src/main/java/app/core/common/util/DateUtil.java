package app.core.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Date texts of the lock screen and the daily push count key. */
public class DateUtil {

    /** "HH:mm", e.g. "08:05". */
    public static String formatTime(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** "yyyy-MM-dd", e.g. "2024-03-09". */
    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(millis));
    }

    /** "2024-03-09" becomes "3月9日"; text in another form is returned as it is. */
    public static String toDisplayDate(String date) {
        try {
            Date parsed = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            return new SimpleDateFormat("M月d日", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }
}
