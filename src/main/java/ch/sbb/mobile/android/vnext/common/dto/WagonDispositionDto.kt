/*
 * Holds one wagon's disposition data read with Moshi, mapping German wire names onto English
 * properties; only sector has a default.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WagonDispositionDto(
    @Json(name = "wagenType")
    val wagonType: String?,
    @Json(name = "sektor")
    val sector: String = "",
    @Json(name = "wagennummer")
    val wagonNumber: String?,
    val serviceAttributes: List<String>?,
    val occupancy: String?,
)
