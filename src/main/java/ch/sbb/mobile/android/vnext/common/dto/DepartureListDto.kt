/*
 * Holds the departures read from the abfahrts key, plus a track label.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DepartureListDto(
    @Json(name = "abfahrts") val departures: List<DepartureDto>,
    val trackLabel: String
)
