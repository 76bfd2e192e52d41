/*
 * Groups a trip reference, travelers and a travel class with an optional promo code; Moshi
 * generates its adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JourneyBasedOfferDto(
    val trip: ConnectionReferenceDto,
    val travelers: TravelersDto,
    val travelClass: String,
    val promoCode: String? = null
)
