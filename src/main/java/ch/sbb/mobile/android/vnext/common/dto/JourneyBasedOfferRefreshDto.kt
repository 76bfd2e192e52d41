/*
 * Pairs a product offer with its trip, travelers and travel class, plus a promo code defaulting to
 * null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class JourneyBasedOfferRefreshDto(
        val offer: ProductOfferDto,
        val trip: ConnectionReferenceDto,
        val travelers: TravelersDto,
        val travelClass: String,
        val promoCode: String? = null
)
