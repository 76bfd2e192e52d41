/*
 * Immutable row data. It holds preformatted display strings, each paired with an accessibility
 * variant, together with the trip hash and the blocked flag.
 */
package app.journey.items

import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

/**
 * One planned trip of a commuting route; isBlocked marks a trip the user excluded. The hash names
 * the trip towards the backend and gives the stable id.
 */
data class RestrictableConnectionItem(
    val duration: String,
    val durationAccessibility: String,
    val departureTime: String,
    val arrivalTime: String,
    val startWalkDuration: String?,
    val startWalkDurationAccessibility: String?,
    val endWalkDuration: String?,
    val endWalkDurationAccessibility: String?,
    val transferPositions: List<Int>?,
    val transportDescription: TransportIdentifier?,
    val hash: String,
    val serviceDays: String,
    val serviceDaysAccessibility: String,
    val isBlocked: Boolean,
) : JourneyItem(ItemType.RESTRICTABLE_CONNECTION) {
    /**
     * String hashCode is 32-bit and widened to Long, so ids stay within Int range and equal hashes
     * always give equal ids.
     */
    override val id: Long
        get() = hash.hashCode().toLong()
}
