/*
 * Moshi-mapped train group whose nullable destination and wagon disposition list come from the
 * JSON keys reiseZiel and wagenDisposition.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TrainGroupDto(
    @Json(name = "reiseZiel") val journeyDestination: String?,
    @Json(name = "wagenDisposition") val wagonDispositions: List<WagonDispositionDto>?,
)
