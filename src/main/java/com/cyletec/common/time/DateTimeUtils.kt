/*
 * Stateless helpers; formatDate builds a new SimpleDateFormat on each call, so no formatter is
 * shared between threads, and prints 24-hour time, e.g. 14:05 rather than 2:05. minutesBetween
 * truncates, so dates 90 seconds apart give 1.
 */
package com.cyletec.common.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateTimeUtils {

    /** Clock time (hours and minutes) of the date in the given zone. */
    @JvmStatic
    fun formatDate(date: Date, timeZone: TimeZone): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).apply { this.timeZone = timeZone }.format(date)

    /** Whole minutes between the two dates, regardless of their order. */
    @JvmStatic
    fun minutesBetween(start: Date, end: Date): Long =
        TimeUnit.MILLISECONDS.toMinutes(Math.abs(start.time - end.time))
}
