/*
 * Holds one connection's display data and its sections. It widens the scheduled start and end to
 * cover a walk section at either end, and reports when the actual arrival lies more than 30
 * minutes in the past.
 */
package app.connection.section

import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.uicomponents.model.SectionTimestamps
import java.time.Duration
import java.time.LocalDateTime

data class ConnectionInfo(
    val connectionId: Long,
    val departure: String?,
    val destination: String?,
    val transfers: Int,
    val direction: String?,
    val duration: String?,
    val durationAccessability: String?,
    val departureDateTime: LocalDateTime,
    val destinationDateTime: LocalDateTime,
    val actualDestinationDateTime: LocalDateTime,
    val departureTrack: String?,
    val departureTrackLabel: String?,
    val departureTrackLabelAccessibility: String?,
    val occupancyInfo: OccupancyInfo,
    val footPathBeginningDuration: String?,
    val footPathEndDuration: String?,
    val sections: List<ConnectionSection>,
    val sectionTimestamps: List<SectionTimestamps>,
) {
    /**
     * Moves departure earlier by a leading walk's duration, e.g. 10:00 with a first WALK section
     * of 5 minutes gives 09:55; an empty section list keeps the scheduled time.
     */
    val adjustedDepartureDateTime: LocalDateTime
        get() = if (sections.isNotEmpty() && sections.first().type == SectionType.WALK) {
            departureDateTime.minusMinutes(sections.first().durationInMinutes)
        } else departureDateTime


    /**
     * Moves arrival later by a trailing walk's duration, e.g. 12:00 with a last WALK section of 8
     * minutes gives 12:08.
     */
    val adjustedDestinationDateTime: LocalDateTime
        get() = if (sections.isNotEmpty() && sections.last().type == SectionType.WALK) {
            destinationDateTime.plusMinutes(sections.last().durationInMinutes)
        } else destinationDateTime

    /**
     * True only once the current time passes the actual arrival plus 30 minutes, e.g. an actual
     * arrival of 12:00 counts as overdue from just after 12:30.
     */
    val isArrivalOverdue: Boolean
        get() = DateFormats.now().isAfter(actualDestinationDateTime?.plus(Duration.ofMinutes(30)) ?: DateFormats.now())
}
