/*
 * Adds a required offer to the ProductBasedOfferDto fields; promoCode defaults to null when
 * omitted.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBasedOfferRefreshDto(
    val offer: ProductOfferDto,
    val validFrom: String?,
    val travelers: TravelersDto,
    val travelClass: String,
    val promoCode: String? = null
)
