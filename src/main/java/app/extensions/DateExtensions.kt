/*
 * Converts a Date to its calendar day in the device's default time zone and formats that day with
 * the day-month-year pattern.
 */
package app.extensions

import app.dates.DateFormats
import app.common.types.DatePattern
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date

fun Date.formatDayMonthYear(): String {
    val calendar: Calendar = Calendar.getInstance()
    calendar.time = this
    // Zone and DST offset at this date, in seconds
    val offsetInSeconds = (calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 1000
    val localDate = toInstant().atOffset(ZoneOffset.ofTotalSeconds(offsetInSeconds)).toLocalDate()
    return DateFormats.instance.formatDate(localDate, DatePattern.PATTERN_DAY_MONTH_YEAR)
}
