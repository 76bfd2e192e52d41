/*
 * Holds one product option with its offers and can narrow those offers to a single travel mode.
 */
package ch.sbb.mobile.android.vnext.common.dto

import app.common.types.TravelMode
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductOptionDto(
    val mainLine: String?,
    val subLine: String?,
    val offers:List<ProductOfferDto> = emptyList(),
    val preferredOption:Boolean = false
){

    /**
     * Keeps offers whose tripType maps to the requested mode or to TravelMode.UNKNOWN and
     * deep-copies each kept offer, returning a new instance and leaving this one unchanged.
     */
    fun filterByTravelMode(cacheTravelMode: TravelMode) : ProductOptionDto{
        return  copy(offers = offers.filter { offerDto->
            val offerMode = TravelMode.fromString(offerDto.tripType)
            offerMode == cacheTravelMode || offerMode == TravelMode.UNKNOWN
        }.map { it.copyDeep() })
    }

}
