/*
 * Holds the data for one leg of a connection. It covers departure and destination stop details
 * with track labels and accessibility texts, timing and duration, occupancy, service attributes,
 * optional real-time info, a train formation URL and transport info. Values are stored as given,
 * and being a data class, two sections are equal only when every field matches. The only logic
 * compares a section with the one before it, so callers walk the sections in order.
 */
package app.connection.section

import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.TransportInfo

import java.time.LocalDateTime

/**
 * isDepartureChanged returns false whenever departureName is null. If the previous destinationName
 * is null and departureName is set, it returns true. A section ending at Bern followed by one
 * departing Bern gives false.
 */
data class ConnectionSection(
    val departureName: String?,
    val departureDateTime: LocalDateTime?,
    val departureTrack: String?,
    val departureTrackLabel: String?,
    val departureTrackLabelAccessibility: String?,
    val departureAccessibilityInfo: AccessibilityInfo,
    val destinationName: String?,
    val destinationDateTime: LocalDateTime?,
    val destinationTrack: String?,
    val destinationTrackLabel: String?,
    val destinationTrackLabelAccessibility: String?,
    val destinationAccessibilityInfo: AccessibilityInfo,
    val type: SectionType?,
    val transportHintFormatted: String?,
    val duration: String?,
    val durationInMinutes: Long,
    val occupancyInfo: OccupancyInfo,
    val serviceAttributes: Set<ServiceAttribute>,
    val realTimeInfo: ConnectionSectionRealTimeInfo?,
    val trainFormationUrl: String?,
    val transportInfo: TransportInfo?,
) {
    // True when this section departs from a different place than where the previous section ended.
    fun isDepartureChanged(previous: ConnectionSection): Boolean = departureName != null && previous.destinationName != departureName
}
