/*
 * Holds a station name, driving direction, two legend lists and train groups, all nullable; the
 * @Json names are the keys used on the wire.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrainFormationDto(
    @Json(name = "haltestelleName") val stationName: String?,
    @Json(name = "fahrtrichtung") val drivingDirection: String?,
    @Json(name = "legende") val legend: List<LegendItemDto>?,
    val legendOccupancyItems: List<LegendItemDto>?,
    @Json(name = "zuggruppen") val trainGroups: List<TrainGroupDto>?,
)
