/*
 * Payment authorization request body. Only purchaseAfterDepartureApproved lacks a default, so it
 * must always be supplied.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentAuthorizationRequestDto(
  val email: String? = null,
  val datatransPaymentMethodType: String? = null,
  val purchaseAfterDepartureApproved: Boolean,
  val offer: ProductOfferDto? = null
)
