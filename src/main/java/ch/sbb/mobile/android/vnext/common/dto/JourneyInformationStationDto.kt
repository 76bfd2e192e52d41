/*
 * Describes one stop of a journey as Moshi reads it, with @Json mapping German JSON keys to
 * English properties. isVirtual and serviceAttributes fall back to their defaults when their keys
 * are absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import station.StationSectionPosition

@JsonClass(generateAdapter = true)
data class JourneyInformationStationDto(
    @Json(name = "haltestelleName")
    val stationName: String,
    @Json(name = "abfahrtTime")
    val departureTime: String?,
    @Json(name = "ankunftTime")
    val arrivalTime: String?,
    @Json(name = "gleis")
    val track: String?,
    val trackLabelAccessibility: String?,
    val trackLabel: String?,
    @Json(name = "belegungErste")
    val occupancyFirst: String?,
    @Json(name = "belegungZweite") val occupancySecond: String?,
    val realtimeInfo: RealtimeInfoStationDto?,
    val isVirtual: Boolean = false,
    @Json(name = "partialZuglauf")
    val stationPosition: StationSectionPosition,
    val serviceAttributes: List<String> = emptyList()
) {
    /**
     * Derived from occupancyFirst on every access rather than stored; because it is not a
     * constructor parameter, equals, hashCode and copy leave it out.
     */
    val occupancyFirstStatus: OccupancyLevel
        get() = OccupancyLevel.fromKey(occupancyFirst)

    val occupancySecondStatus: OccupancyLevel
        get() = OccupancyLevel.fromKey(occupancySecond)
}
