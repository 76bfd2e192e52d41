/*
 * Builds localized validity labels from a start time. It picks time-of-day or date wording by
 * whether the times fall on today.
 */
package app.ui.helpers

import android.content.Context
import app.dates.DateFormats
import app.common.types.DatePattern
import ch.sbb.mobile.android.vnext.uicomponents.R
import java.time.LocalDateTime

fun formatValidity(time: LocalDateTime, context: Context, endTime: LocalDateTime?): String? {
    // Without an end time, no label is produced.
    return if (endTime == null) {
        null
    } else if (time.isDateTimeToday()) {
        val validFrom = DateFormats.formatDateTime(time, DatePattern.PATTERN_HOUR_MINUTE)
        val validUntil = DateFormats.formatDateTime(endTime, DatePattern.PATTERN_HOUR_MINUTE)
        if (endTime.isDateTimeToday()) {
            context.getString(R.string.label_valid_times_today, validFrom, validUntil)
        } else {
            context.getString(R.string.label_valid_times, validFrom, validUntil)
        }
    } else {
        // When the start isn't today, only its date is shown and endTime is not used.
        val validFrom = DateFormats.formatDateTime(time, DatePattern.PATTERN_DAY_MONTH_YEAR)
        context.getString(R.string.label_valid_date, validFrom)
    }
}

fun formatValidDate(time: LocalDateTime, context: Context): String {
    // Uses the same label as the date case of formatValidity, but the pattern also includes the
    // short weekday.
    val validFrom = DateFormats.formatDateTime(time, DatePattern.PATTERN_WEEKDAY_SHORT_DAY_MONTH_YEAR)
    return context.getString(R.string.label_valid_date, validFrom)
}
