/*
 * Defines a fixed set of date and time layout strings and turns any of them into a java.time
 * formatter for a chosen locale.
 */
package app.common.types

import java.time.format.DateTimeFormatter
import java.util.Locale

enum class DatePattern(val pattern: String) {

    PATTERN_DEFAULT("dd.MM.yyyy HH:mm"),
    PATTERN_REST_YEAR_MONTH_DAY("yyyy-MM-dd"),
    /**
     * Separates hours and minutes with a hyphen, not a colon, unlike PATTERN_DEFAULT.
     */
    PATTERN_REST("yyyy-MM-dd HH-mm"),
    PATTERN_REST_WITH_SECONDS("yyyy-MM-dd HH:mm:ss"),
    PATTERN_REST_SECONDS_MILLISECONDS("yyyy-MM-dd HH:mm:ss.SSS"),
    PATTERN_DAY_MONTH_AS_WORD_YEAR_TIME("dd.MMMM.yyyy, HH:mm"),
    PATTERN_DAY_MONTH_YEAR("dd.MM.yyyy"),
    PATTERN_WEEKDAY_DAY_MONTH_AS_NUMBER("E dd.MM."),
    PATTERN_WEEKDAY_DAY_MONTH("E d. MMM"),
    PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR("E dd.MM.yyyy"),
    PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR("EEEE dd.MM.yyyy"),
    /**
     * The two-digit yy prints 2024 as 24.
     */
    PATTERN_TICKET("dd.MM.yy"),
    PATTERN_MONTH_FULL_NAME("MMMM"),
    PATTERN_MONTH_YEAR("MM/yy"),
    PATTERN_ADS_DATE("yyMMdd"),
    PATTERN_HOUR_MINUTE("HH:mm"),
    PATTERN_HOUR_MINUTE_SECONDS("HH:mm:ss"),
    PATTERN_HOUR_MINUTE_SECONDS_MILLISECONDS("HH:mm:ss.SSS"),
    PATTERN_REST_HOUR_MINUTE("HH-mm"),
    PATTERN_ADS_TIME("HHmm");

    /**
     * Builds a new formatter on each call. The locale decides how E, EEEE, MMM and MMMM print
     * weekday and month names.
     */
    fun getFormatter(locale: Locale): DateTimeFormatter {
        return DateTimeFormatter.ofPattern(pattern, locale)
    }
}
