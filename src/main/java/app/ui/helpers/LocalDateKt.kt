package app.ui.helpers

import app.dates.DateFormats
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Compares against the date part of DateFormats.now().
 */
fun LocalDate.isToday(): Boolean {
    return this == DateFormats.now().toLocalDate()
}

fun LocalDateTime.isDateTimeToday(): Boolean {
    return this.toLocalDate().isToday()
}
