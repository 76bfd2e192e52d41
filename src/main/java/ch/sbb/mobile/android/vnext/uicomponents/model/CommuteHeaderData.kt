/*
 * Carries a commute header's data and turns it into localized strings. The route label and
 * accessibility label choose the return or one-way string resource by isReturnType. The day and
 * occurrence texts format java.time days in the first locale of the Context's configuration.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import android.content.Context
import androidx.core.os.ConfigurationCompat
import ch.sbb.mobile.android.vnext.uicomponents.R
import java.time.DayOfWeek
import java.time.format.TextStyle

data class CommuteHeaderData(
    val departure: String,
    val destination: String,
    val isReturnType: Boolean,
    val paused: Boolean,
    val daysOfWeek: List<DayOfWeek>,
    val message: String,
    val severity: Severity,
    val occurrenceDayOfWeek: DayOfWeek?,
    val earliest: String,
    val latest: String,
) {
    fun getDepartureDestinationLabel(context: Context) =
        context.getString(
            if (isReturnType) R.string.label_departure_destination_return else R.string.label_departure_destination,
            departure,
            destination,
        )

    fun getDaysAndPausedDescription(context: Context): String {
        val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)

        return buildString {
            // Each day is followed by a space, so [MONDAY, FRIDAY] in an English locale gives
            // "Monday Friday ", and the muted label, if paused, is appended right after it.
            daysOfWeek.forEach { day ->
                append(day.getDisplayName(TextStyle.FULL, locale)).append(" ")
            }

            if (paused) {
                append(context.getString(R.string.commute_list_notifications_muted_accessibility_label))
            }
        }
    }

    fun getOccurrenceDescription(context: Context): String {
        val locale = ConfigurationCompat.getLocales(context.resources.configuration).get(0)
        val day =
            occurrenceDayOfWeek?.getDisplayName(TextStyle.FULL, locale)
                ?: return ""
        val time = context.getString(R.string.commuting_detail_header_time_label, earliest, latest)
        return "$day $time"
    }

    fun getAccessibilityLabel(context: Context): String =
        context.getString(
            if (isReturnType) R.string.accessibility_label_from_to_return else R.string.accessibility_label_from_to,
            departure,
            destination,
        )
}
