/*
 * Carries live status for a connection: messages, cancellation text, platform-change and
 * alternative flags, and actual departure and arrival times.
 */
package app.connection.section

import java.time.LocalDateTime

data class ConnectionRealTimeInfo(
    val iconString: String?,
    val detailMessage: String?,
    val detailMessageAccessibility: String?,
    val cancellationMessage: String?,
    val isPlatformChange: Boolean,
    val isDeparturePlatformChange: Boolean,
    val isAlternative: Boolean,
    val actualDepartureDateTime: LocalDateTime,
    val actualDestinationDateTime: LocalDateTime,
)
