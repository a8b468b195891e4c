/*
 * Static helpers around SimpleDateFormat and Calendar for the date text in the feeds. Each call
 * builds its own SimpleDateFormat, so no formatter is shared between threads. Formats without an
 * explicit zone use the default time zone and locale; only calcDateFromCalendar takes the
 * calendar's zone.
 */
package us.cyrenex.cloudtix.rtc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers for the forms the feeds carry: "/Date(millis+0000)/" and "yyyy-MM-dd HH:mm:ss".
 */
public final class DateUtil {

    private DateUtil() {
    }

    /**
     * Strips the "/Date(" and ")/" wrapper, so "/Date(1400000000000+0000)/" gives
     * "1400000000000+0000". Text without the wrapper is returned as it is.
     */
    public static String cleanDate(String date) {
        // Trims before the prefix check so surrounding spaces don't hide the wrapper; a null date
        // throws NullPointerException.
        String result = date.trim();
        if (result.startsWith("/Date(")) {
            result = result.substring("/Date(".length());
        }
        // The prefix and the suffix are checked separately, so "/Date(123" gives "123" and "123)/"
        // gives "123".
        if (result.endsWith(")/")) {
            result = result.substring(0, result.length() - 2);
        }
        return result;
    }

    public static String calcDateFromTime(long millis, String outFormat) {
        // Formats in the default time zone and locale.
        return new SimpleDateFormat(outFormat).format(new Date(millis));
    }

    public static String calcDateFromCalendar(Calendar cal, String outFormat) {
        SimpleDateFormat format = new SimpleDateFormat(outFormat);
        format.setTimeZone(cal.getTimeZone());
        return format.format(cal.getTime());
    }

    /**
     * Negative when first is before second, zero when both are the same instant, positive after.
     */
    public static int compareCalendars(Calendar first, Calendar second) {
        // Compares the instants in milliseconds, so two calendars in different zones that name the
        // same moment compare as 0.
        return first.compareTo(second);
    }

    /**
     * The calendar for the date in the given format, or null when it does not parse.
     */
    public static Calendar convertStringToCalendar(String date, String format) {
        try {
            Calendar cal = Calendar.getInstance();
            // Parses in the default zone. A ParseException is logged and turns into null, but a
            // null date or format is not caught and throws.
            cal.setTime(new SimpleDateFormat(format).parse(date));
            return cal;
        } catch (ParseException e) {
            LogIt.e(DateUtil.class, e, e.getMessage());
            return null;
        }
    }

    public static String formatStringAsDate(String date, String inFormat, String outFormat)
            throws ParseException {
        // Unlike convertStringToCalendar, a ParseException goes to the caller.
        return new SimpleDateFormat(outFormat).format(new SimpleDateFormat(inFormat).parse(date));
    }
}
