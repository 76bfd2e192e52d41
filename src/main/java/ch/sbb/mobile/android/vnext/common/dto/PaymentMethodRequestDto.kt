/*
 * Request body carrying one required payment method type string, serialized by Moshi.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentMethodRequestDto(val datatransPaymentMethodType: String)
