/*
 * Wraps the places list sent under the JSON key standorte, empty when absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ListOfPlaceDto(
    @Json(name = "standorte") val places: List<PlaceDto> = emptyList()
)
