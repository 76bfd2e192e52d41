/*
 * Holds the offers for one trip, grouped by product. Every property has a default, so an empty
 * JSON object is valid input.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JourneyBasedOffersDto(
    val trip: ConnectionReferenceDto? = null,
    val productGroups: List<ProductGroupDto> = emptyList(),
    val secondPositionWarning: String? = null,
    val selectedOfferId: String? = null,
)
