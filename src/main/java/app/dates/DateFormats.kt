/*
 * Converts between text, java.time values and epoch counts, with the Europe/Zurich zone as the
 * local zone and UTC as the alternative. Formatting and parsing both go through
 * DatePattern.getFormatter: fixed-format calls use the German locale, and the Localized variants
 * build a Locale from the language_tag_simple string resource. parseDateTime chains parseDate and
 * parseTime. The epoch helpers turn an amount and unit into whole seconds first, then apply the
 * zone offset.
 */
package app.dates

import android.content.Context
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.common.types.DatePattern
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.time.temporal.TemporalUnit
import java.util.Locale
import java.util.TimeZone

object DateFormats {

    val zurichTimeZone: TimeZone = TimeZone.getTimeZone("Europe/Zurich")
    val zurichZone: ZoneId = ZoneId.of("Europe/Zurich")

    /**
     * The offset is looked up for this exact instant, so summer and winter time both apply;
     * nanoseconds are dropped because ofEpochSecond gets 0.
     */
    private fun Instant.toZurichDateTime() =
        LocalDateTime.ofEpochSecond(this.epochSecond, 0, zurichZone.rules.getOffset(this))

    private fun Instant.toUtcDateTime() =
        LocalDateTime.ofEpochSecond(this.epochSecond, 0, ZoneOffset.UTC)

    /**
     * The date must match PATTERN_DAY_MONTH_YEAR and the time PATTERN_HOUR_MINUTE; a mismatch
     * throws DateTimeParseException from java.time.
     */
    fun parseDateTime(dateString: String, timeString: String): LocalDateTime {
        val date = parseDate(dateString, DatePattern.PATTERN_DAY_MONTH_YEAR)
        return parseTime(timeString, DatePattern.PATTERN_HOUR_MINUTE).atDate(date)
    }

    fun formatDate(localDate: LocalDate, format: DatePattern): String {
        return format.getFormatter(Locale.GERMANY).format(localDate)
    }

    fun formatDateLocalized(localDate: LocalDate, format: DatePattern, context: Context): String {
        return format.getFormatter(Locale(context.getString(R.string.language_tag_simple)))
            .format(localDate)
    }

    fun formatDateTime(localDateTime: LocalDateTime, format: DatePattern): String {
        return format.getFormatter(Locale.GERMANY).format(localDateTime)
    }

    fun formatDateTimeLocalized(
        localDate: LocalDateTime,
        format: DatePattern,
        context: Context
    ): String {
        return format.getFormatter(Locale(context.getString(R.string.language_tag_simple)))
            .format(localDate)
    }

    /**
     * The two parts are joined with no separator, so any spacing has to come from the
     * accessibility_time_format resource.
     */
    fun formatDateAndTime(localDateTime: LocalDateTime, context: Context): String {
        val date = formatLongDate(localDateTime.toLocalDate())
        val time = formatAccessibleTime(localDateTime, context)
        return "$date$time"
    }

    fun formatLongDate(date: LocalDate): String {
        // ofLocalizedDate without a locale uses the JVM default locale, and every dot in the
        // result becomes a space.
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.FULL).format(date).replace(".", " ")
    }

    fun formatDurationBetween(from: LocalDateTime, until: LocalDateTime): String {
        return formatDuration(Duration.between(from, until))
    }

    /**
     * The duration is truncated to whole minutes. For example, 125 minutes gives "2 h 5 min", and
     * 45 minutes gives "45 min".
     */
    fun formatDuration(duration: Duration): String {
        val durationInMinutes = duration.toMinutes()

        return when {
            durationInMinutes < 60L -> {
                "$durationInMinutes min"
            }
            else -> {
                val hours: Long = durationInMinutes / 60
                val minutes: Long = durationInMinutes % 60
                "$hours h $minutes min"
            }
        }
    }

    fun formatTime(localTime: LocalTime, format: DatePattern): String {
        return format.getFormatter(Locale.GERMANY).format(localTime)
    }

    fun formatAccessibleTime(localDateTime: LocalDateTime, context: Context): String {
        return DateTimeFormatter.ofPattern(
            context.getString(R.string.accessibility_time_format),
            Locale(context.getString(R.string.language_tag_simple))
        )
            .format(localDateTime)
    }

    fun fromEpochMillis(epochMilli: Long): LocalDateTime {
        // Unlike toZurichDateTime, millisecond precision survives here.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(epochMilli), zurichZone)
    }

    /**
     * Duration.of throws for units with an estimated length such as MONTHS; any fraction of a
     * second is dropped. For example, (0, SECONDS) gives 1970-01-01T01:00, because Zurich was at
     * UTC+1 then.
     */
    fun toZurichDateTime(amount: Long, temporalUnit: TemporalUnit): LocalDateTime {
        return Instant.ofEpochSecond(Duration.of(amount, temporalUnit).seconds).toZurichDateTime()
    }

    fun toUtcDateTime(amount: Long, temporalUnit: TemporalUnit): LocalDateTime {
        return Instant.ofEpochSecond(Duration.of(amount, temporalUnit).seconds).toUtcDateTime()
    }

    fun now(): LocalDateTime = LocalDateTime.now(zurichZone)

    /** Callers read now() and the object under these names too. */
    fun now2(): LocalDateTime = now()

    /**
     * Returns the object itself.
     */
    val instance: DateFormats get() = this

    fun parseDate(dateString: String, format: DatePattern): LocalDate {
        return LocalDate.parse(dateString, format.getFormatter(Locale.GERMANY))
    }

    fun parseDateTimeWithFormat(dateString: String, format: DatePattern): LocalDateTime {
        return LocalDateTime.parse(dateString, format.getFormatter(Locale.GERMANY))
    }

    fun parseTime(dateString: String, format: DatePattern): LocalTime {
        return LocalTime.parse(dateString, format.getFormatter(Locale.GERMANY))
    }

    /**
     * A null input is treated as LocalDateTime.MIN, which gives a very large negative epoch
     * second.
     */
    fun toEpochSecondZurich(time: LocalDateTime?) =
        ZonedDateTime.of(time ?: LocalDateTime.MIN, zurichZone).toEpochSecond()

    fun toEpochSecondUtc(time: LocalDateTime?) =
        ZonedDateTime.of(time ?: LocalDateTime.MIN, ZoneOffset.UTC).toEpochSecond()
}
