package cn.nordalix.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Calendar-day arithmetic and date formatting in the device's time zone.
 */
public class DateUtils {
    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /**
     * Calendar days from the day of {@code from} to the day of {@code to}: 0 on the same day, 1
     * for tomorrow, negative when {@code to} lies in the past.
     */
    public static long daysBetween(Date from, Date to) {
        return localDay(to.getTime()) - localDay(from.getTime());
    }

    /**
     * 00:00:00.000 of the day holding the given time.
     */
    public static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 23:59:59.999 of the day holding the given time.
     */
    public static long endOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(Date a, Date b) {
        return localDay(a.getTime()) == localDay(b.getTime());
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * The date alone, as "yyyy-MM-dd".
     */
    public static String formatDateDefault(Date date) {
        return formatDate(date, DEFAULT_PATTERN);
    }

    public static String formatMillis(long millis, String pattern) {
        return formatDate(new Date(millis), pattern);
    }

    /**
     * The date alone, as "yyyy-MM-dd".
     */
    public static String formatMillisDefault(long millis) {
        return formatDate(new Date(millis), DEFAULT_PATTERN);
    }

    /**
     * Number of the local calendar day holding the time, counted from 1970-01-01.
     */
    private static long localDay(long millis) {
        long local = millis + TimeZone.getDefault().getOffset(millis);
        long day = local / DAY_MS;
        return local < 0 && local % DAY_MS != 0 ? day - 1 : day;
    }
}
