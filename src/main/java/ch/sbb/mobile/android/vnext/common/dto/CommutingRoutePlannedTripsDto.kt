package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

/**
 * A payload without a trips key yields an empty list.
 */
@JsonClass(generateAdapter = true)
internal data class CommutingRoutePlannedTripsDto(
    val trips: List<CommutingRoutePlannedTripDto> = emptyList(),
)
