/*
 * Holds realtime arrival, departure and cancellation data for one station, with Moshi generating
 * its adapter from @JsonClass. The eight @Json-annotated properties are read from German keys,
 * while the rest use their property names as keys.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The boolean flags default to false, so a JSON object that omits one of them still yields false.
 */
@JsonClass(generateAdapter = true)
data class RealtimeInfoStationDto(

    @Json(name = "abfahrtIstZeit") val departureActualTime: String?,

    @Json(name = "abfahrtIstDatum") val departureActualDate: String?,

    @Json(name = "ankunftIstZeit") val arrivalActualTime: String?,

    @Json(name = "ankunftIstDatum") val arrivalActualDate: String?,

    @Json(name = "abfahrtDelay")
    val departureDelay: String?,

    @Json(name = "abfahrtDelayAccessibility")
    val departureDelayAccessibility: String?,

    @Json(name = "ankunftDelay")
    val arrivalDelay: String?,

    @Json(name = "ankunftDelayAccessibility")
    val arrivalDelayAccessibility: String?,

    val platformChange: Boolean = false,

    val delayed: Boolean = false,

    val transportNewStops: Boolean = false,

    val transportPassageStops: Boolean = false,

    val alternativeStop: Boolean = false,

    val hasAlternativeStop: Boolean = false,

    val cancellation: Boolean = false,

    val cancellationMsg: String?,

    val cancellationMsgAccessibility: String?,

    val isUndefinedDelay: Boolean = false

)
