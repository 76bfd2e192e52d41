/*
 * Holds three required strings that Moshi reads and writes through
 * PaymentMethodInitDtoJsonAdapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PaymentMethodInitDto(val identifier: String, val mobileToken: String, val processId: String)
