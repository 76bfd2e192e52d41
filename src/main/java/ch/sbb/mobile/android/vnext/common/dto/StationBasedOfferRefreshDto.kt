/*
 * Pairs an offer with uic, travelers and travelClass; promoCode may be omitted and defaults to
 * null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StationBasedOfferRefreshDto(
    val offer: ProductOfferDto,
    val uic: String,
    val travelers: TravelersDto,
    val travelClass: String,
    val promoCode: String? = null,
)
