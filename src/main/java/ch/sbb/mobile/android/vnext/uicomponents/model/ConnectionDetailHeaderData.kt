/*
 * Holds the values shown in a connection detail header, including per-section timestamps and
 * optional real-time info.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

import app.connection.section.ConnectionRealTimeInfo
import app.dates.DateFormats
import java.time.Duration
import java.time.LocalDateTime

data class ConnectionDetailHeaderData(
    val departure: String,
    val destination: String,
    val duration: String?,
    val durationAccessibility: String?,
    val transfers: Int,
    val departureDateTime: LocalDateTime?,
    val destinationDateTime: LocalDateTime?,
    val actualDestinationDateTime: LocalDateTime,
    val sectionTimestamps: List<SectionTimestamps>,
    val realtimeInfo: ConnectionRealTimeInfo?,
) {
    /**
     * True once the current time is more than 30 minutes past actualDestinationDateTime; an
     * arrival at 10:00 counts as outdated only after 10:30.
     */
    val isOutdated: Boolean
        get() = DateFormats.now().isAfter(actualDestinationDateTime.plus(Duration.ofMinutes(30)) ?: DateFormats.now())
}
