/*
 * Moshi-mapped data holding uic, travelers and travel class; promoCode is optional and defaults to
 * null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationBasedOfferDto(
    val uic: String,
    val travelers: TravelersDto,
    val travelClass: String,
    val promoCode: String? = null,
)
