/*
 * Groups of product offers, with a required validFrom string and an optional selected offer id.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductBasedOffersDto(
  val validFrom: String,
  val productGroups: List<ProductGroupDto> = emptyList(),
  val selectedOfferId: String? = null) {

}
