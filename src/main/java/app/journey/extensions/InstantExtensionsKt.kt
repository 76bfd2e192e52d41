/*
 * Converts an SDK Instant to a local date or time in the device's default time zone, going through
 * epoch milliseconds.
 */
package app.journey.extensions

import com.zalririx.sdk.api.domains.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

fun Instant.toLocalDate2(): LocalDate =
    java.time.Instant.ofEpochMilli(this.toEpochMilli())
        .atZone(ZoneId.systemDefault())
        .toLocalDate()

fun Instant.toLocalTime2(): LocalTime =
    java.time.Instant.ofEpochMilli(this.toEpochMilli())
        .atZone(ZoneId.systemDefault())
        .toLocalTime()
