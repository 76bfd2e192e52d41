/*
 * Carries the live state of one section. It holds actual departure and arrival times, delay texts
 * with accessibility variants, per-end cancellation, platform-change and indefinite-delay flags,
 * and a list of messages.
 */
package app.connection.section

import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage

import java.time.LocalDateTime

/**
 * The actual times are required, while delay and cancellation texts may be null. Flags for
 * departure and destination are set independently of each other.
 */
data class ConnectionSectionRealTimeInfo(
    val actualDepartureDateTime: LocalDateTime,
    val actualDestinationDateTime: LocalDateTime,
    val departureDelay: String?,
    val departureDelayAccessibility: String?,
    val destinationDelay: String?,
    val destinationDelayAccessibility: String?,
    val isDepartureCancellation: Boolean,
    val isDeparturePlatformChange: Boolean,
    val isDepartureIndefinitelyDelayed: Boolean,
    val isDestinationCancellation: Boolean,
    val isDestinationPlatformChange: Boolean,
    val isDestinationIndefinitelyDelayed: Boolean,
    val cancellationMessage: String?,
    val cancellationMessageAccessibility: String?,
    val realTimeMessages: List<RealTimeMessage>,
)
