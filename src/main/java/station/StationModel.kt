/*
 * Describes one station row and derives parsed actual times and a countdown to departure. The two
 * date-time properties join the realtime date and time strings with a space and parse them with
 * DatePattern.PATTERN_DEFAULT. They return null unless both parts are non-empty.
 * timeUntilDeparture prefers the actual departure and otherwise combines the actual departure date
 * with the planned departureTime.
 */
package station

import app.dates.DateFormats
import app.common.types.DatePattern
import app.ui.helpers.isNotNullOrEmpty
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

/**
 * stationPosition is a var and can be reassigned after construction; as a constructor property it
 * still counts in equals and hashCode.
 */
data class StationModel(
    val stationName: String,
    val departureTime: String?,
    val arrivalTime: String?,
    val track: String?,
    val trackLabel: String?,
    val occupancyFirst: OccupancyLevel,
    val occupancySecond: OccupancyLevel,
    val realtime: StationRealtime?,
    val isVirtual: Boolean,
    var stationPosition: StationSectionPosition,
    val serviceAttributeText: String?,
    val accessibilityDescriptions: StationAccessibilityDescriptions,
) {
    /**
     * True for a non-virtual station that has an arrival or a departure time.
     */
    fun hasTimes(): Boolean {
        // A virtual station never counts as having times, even when its time strings are filled.
        if (isVirtual) return false
        return !arrivalTime.isNullOrBlank() || !departureTime.isNullOrBlank()
    }

    val arrivalDateTime: LocalDateTime?
        get() {
            if (realtime != null && realtime.arrivalActualDate.isNotNullOrEmpty() && realtime.arrivalActualTime.isNotNullOrEmpty()) {
                val dateTimeString = "${realtime.arrivalActualDate} ${realtime.arrivalActualTime}"
                return DateFormats.parseDateTimeWithFormat(
                    dateTimeString, DatePattern.PATTERN_DEFAULT
                )
            } else {
                return null
            }
        }

    val departureDateTime: LocalDateTime?
        get() {
            if (realtime != null && realtime.departureActualDate.isNotNullOrEmpty() && realtime.departureActualTime.isNotNullOrEmpty()) {
                val dateTimeString =
                    "${realtime.departureActualDate} ${realtime.departureActualTime}"
                return DateFormats.parseDateTimeWithFormat(
                    dateTimeString, DatePattern.PATTERN_DEFAULT
                )
            } else {
                return null
            }
        }

    /**
     * Computed on each read from LocalDateTime.now(), so repeated reads return different text as
     * time passes.
     */
    val timeUntilDeparture: String?
        get() {
            val now = LocalDateTime.now()
            val departureDateTime = this.departureDateTime
            if (departureDateTime != null) {
                return DateFormats.formatDurationBetween(now, departureDateTime)
            } else {
                val departureActualDate = this.realtime?.departureActualDate
                if (departureActualDate != null && departureActualDate.isNotEmpty() && this.departureTime.isNotNullOrEmpty()) {
                    // Both parse calls use ISO formats and throw DateTimeParseException on other
                    // input.
                    val dateOfTime = LocalDate.parse(departureActualDate)
                    val timeOfTime = LocalTime.parse(this.departureTime)
                    val dateTime = dateOfTime.atTime(timeOfTime)
                    return DateFormats.formatDurationBetween(now, dateTime)
                }
            }
            // Null when there is no actual departure date or no planned departure time.
            return null
        }

}
