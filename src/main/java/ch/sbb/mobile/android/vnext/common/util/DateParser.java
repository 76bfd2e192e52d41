/*
 * Converts between backend text, java.time values and epoch milliseconds. Parsing methods trim the
 * text and turn null or unparseable input into null, while formatting methods throw on a bad
 * pattern. Every step between instants or milliseconds and local values uses the device's default
 * zone, so results move when that zone changes.
 */
package ch.sbb.mobile.android.vnext.common.util;

import android.content.res.Resources;

import java.util.Locale;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;

/**
 * Date formatting shared by the legacy screens and DTOs. The legacy backend sends dates as
 * dd.MM.yyyy and times as HH:mm; a text that does not parse gives null.
 */
public final class DateParser {

    /**
     * Shared formatters; DateTimeFormatter is immutable, so both can be reused across threads.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd.MM.yyyy");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private DateParser() {
    }

    /**
     * The calendar day of the instant in the device's time zone, as yyyy-MM-dd.
     */
    public static String format(Instant instant) {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(instant.atZone(ZoneId.systemDefault()));
    }

    /**
     * Builds a new formatter on each call; a malformed pattern, or one asking for time fields a
     * LocalDate lacks, throws instead of returning null.
     */
    public static String format(LocalDate date, String pattern, Locale locale) {
        return DateTimeFormatter.ofPattern(pattern, locale).format(date);
    }

    public static String formatDate(LocalDate date, String pattern, Locale locale) {
        return format(date, pattern, locale);
    }

    /**
     * Uses the fixed dd.MM.yyyy layout that parseDate reads, in the locale of the resources'
     * configuration.
     */
    public static String formatDate(LocalDate date, Resources resources) {
        return format(date, "dd.MM.yyyy", getLocale(resources));
    }

    public static String formatDateTime(LocalDateTime dateTime, String pattern, Locale locale) {
        return DateTimeFormatter.ofPattern(pattern, locale).format(dateTime);
    }

    public static Locale getLocale(Resources resources) {
        return resources.getConfiguration().locale;
    }

    public static LocalDate parseDate(String text) {
        try {
            return text == null ? null : LocalDate.parse(text.trim(), DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    public static LocalTime parseTime(String text) {
        try {
            // Example: " 08:30 " parses to 08:30 after trimming, while "8:30" gives null because
            // HH needs exactly two digits.
            return text == null ? null : LocalTime.parse(text.trim(), TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * A date-time as ISO (2026-12-14T08:30:00), or a dd.MM.yyyy date at the start of its day.
     */
    public static LocalDateTime parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            // ISO_LOCAL_DATE_TIME accepts times with or without seconds, so text ending in hours
            // and minutes alone also parses here.
            return LocalDateTime.parse(text.trim(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
        } catch (DateTimeParseException e) {
            // The fallback passes the untrimmed text, which parseDate trims itself.
            LocalDate date = parseDate(text);
            return date == null ? null : date.atStartOfDay();
        }
    }

    /**
     * Reads the system clock in the default zone, the same zone toMillis and fromMillis use.
     */
    public static LocalDateTime now() {
        return LocalDateTime.now();
    }

    public static long toMillis(LocalDateTime dateTime) {
        // A local time inside a daylight-saving gap is moved forward by the gap length, so
        // fromMillis(toMillis(x)) does not always give back x.
        return dateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    public static LocalDateTime fromMillis(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }
}
