package ch.sbb.mobile.android.vnext.common.util;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Date formatting shared by the legacy screens and DTOs.
 */
public final class DateParser {

    private DateParser() {
    }

    /**
     * The calendar day of the instant in the device's time zone, as yyyy-MM-dd.
     */
    public static String format(Instant instant) {
        return DateTimeFormatter.ISO_LOCAL_DATE.format(instant.atZone(ZoneId.systemDefault()));
    }
}
