/*
 * Carries one planned commuting trip as read from JSON and turns it into a
 * RestrictableConnectionItem. Most of its fields are plain strings, and the optional ones may be
 * null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.journey.items.RestrictableConnectionItem
import app.connection.mapper.ConnectionMapper

@JsonClass(generateAdapter = true)
data class CommutingRoutePlannedTripDto(
    val duration: String,
    val durationAccessibility: String,
    val departureTime: String,
    val arrivalTime: String,
    val startWalkDuration: String?,
    val startWalkDurationAccessibility: String?,
    val endWalkDuration: String?,
    val endWalkDurationAccessibility: String?,
    val transferPositions: List<Int>?,
    @Json(name = "transportDesignation")
    val transportDescription: TransportDescriptionDto?,
    val hash: String,
    val serviceDays: String,
    val serviceDaysAccessibility: String,
    val blocked: Boolean?,
) {

    /**
     * Passes the fields through in constructor order. A present transport designation is converted
     * with ConnectionMapper's toTransportIdentifier extension, and an absent one stays null. A
     * blocked flag that is missing or null becomes false.
     */
    fun toDomainModel(): RestrictableConnectionItem {
        return RestrictableConnectionItem(
            duration,
            durationAccessibility,
            departureTime,
            arrivalTime,
            startWalkDuration,
            startWalkDurationAccessibility,
            endWalkDuration,
            endWalkDurationAccessibility,
            transferPositions,
            transportDescription?.let { with(ConnectionMapper) { it.toTransportIdentifier() } },
            hash,
            serviceDays,
            serviceDaysAccessibility,
            blocked ?: false,
        )
    }
}
