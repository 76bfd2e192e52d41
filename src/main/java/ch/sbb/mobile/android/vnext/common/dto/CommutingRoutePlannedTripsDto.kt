/*
 * Wraps the list of planned trips, which defaults to empty when the key is absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommutingRoutePlannedTripsDto(
    val trips: List<CommutingRoutePlannedTripDto> = emptyList(),
)
