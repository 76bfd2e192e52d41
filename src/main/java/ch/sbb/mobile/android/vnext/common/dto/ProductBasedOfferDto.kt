/*
 * Holds validFrom, travelers, travelClass and an optional promoCode, which defaults to null when
 * absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBasedOfferDto(
    val validFrom: String?,
    val travelers: TravelersDto,
    val travelClass: String,
    val promoCode: String? = null
)
