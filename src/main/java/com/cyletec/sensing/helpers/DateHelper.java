/*
 * Static date helpers. They format instants as HTTP header dates or as UTC ISO 8601 strings, parse
 * ISO 8601 text back into Dates by trying two patterns in turn, and measure absolute whole-unit
 * gaps between Dates. parseIso8601DateTime accepts the output of formatIso8601DateTime, including
 * its "+0000" offset.
 */
package com.cyletec.sensing.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.internal.http.DatesKt;

public class DateHelper {
    private static final int COLON_INDEX = 22;
    private static final int COLON_PREFIX_COUNT = 3;
    private static final String ISO_8601_PATTERN_1 = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String ISO_8601_PATTERN_2 = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    private static final String[] SUPPORTED_ISO_8601_PATTERNS = new String[]{ISO_8601_PATTERN_1, ISO_8601_PATTERN_2};
    private static final int TICK_MARK_COUNT = 2;
    private static final String UNCLOSED_VISIT_DATE = "4001-01-21T00:00:00.000Z";

    public static String formatHttpRequestHeaderDateTime(long instant) {
        return DatesKt.toHttpDateString(new Date(instant));
    }

    public static String formatIso8601DateTime(long instant) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        Date date = new Date(instant);
        SimpleDateFormat sdf = new SimpleDateFormat(ISO_8601_PATTERN_2, Locale.US);
        sdf.setTimeZone(tz);
        return sdf.format(date);
    }

    public static int hoursBetweenDates(Date start, Date end) {
        // Divides the millisecond difference and truncates, so 90 minutes gives 1. The order of
        // the arguments does not matter because of the absolute value.
        return Math.abs((int) ((start.getTime() - end.getTime()) / 3600000));
    }

    public static int minutesBetweenDates(Date start, Date end) {
        return Math.abs((int) ((start.getTime() - end.getTime()) / 60000));
    }

    public static Date parseIso8601DateTime(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        /*
         * SimpleDateFormat's "Z" pattern expects a time zone offset without a colon (e.g. "-0500"),
         * while the input may contain one (e.g. "-05:00") or a literal "Z".
         * So we need to pre-process it.
         */

        dateTime = dateTime.replace("Z", "+00:00");
        // Tries the pattern without milliseconds first, then the one with them. The first
        // successful parse wins, and null is returned if both fail.
        for (String pattern : SUPPORTED_ISO_8601_PATTERNS) {
            String iso8601DateTime = dateTime;

            // Remove the colon from the time zone offset.
            int colon = (COLON_PREFIX_COUNT + pattern.lastIndexOf('Z')) - TICK_MARK_COUNT;
            // The colon position comes from Z's index in the pattern. Subtracting the two quote
            // marks around T, which are absent from the input, gives the offset sign's position,
            // and three more characters reach the colon: 21 − 2 + 3 = 22 without milliseconds, 25
            // − 2 + 3 = 26 with them.
            if (iso8601DateTime.length() > colon && iso8601DateTime.charAt(colon) == ':') {
                iso8601DateTime = iso8601DateTime.substring(0, colon) + iso8601DateTime.substring(colon + 1);
            }

            // Attempt to parse the date
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, Locale.US);
                return simpleDateFormat.parse(iso8601DateTime);
            } catch (ParseException ignore) {
            }
        }
        return null;
    }

    public static int secondsBetweenDates(Date start, Date end) {
        return Math.abs((int) ((start.getTime() - end.getTime()) / 1000));
    }

    public static long unclosedVisitTimestamp() {
        // UNCLOSED_VISIT_DATE has milliseconds and a Z suffix, so only the second pattern parses
        // it.
        return parseIso8601DateTime(UNCLOSED_VISIT_DATE).getTime();
    }
}
