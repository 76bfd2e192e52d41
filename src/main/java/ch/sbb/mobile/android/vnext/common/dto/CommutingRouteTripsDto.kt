/*
 * Read and written by CommutingRouteTripsDtoJsonAdapter; only state and highlightedTrips may be
 * null or missing.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommutingRouteTripsDto(
    val header: CommutingRouteTripsHeaderDto,
    val state: CommutingRouteStateDto?,
    val highlightedTrips: List<Int>?,
    val trips: ConnectionInformationDto,
)
