/*
 * Moshi-serialized data class in which b2b is the only non-null property; the six others accept
 * null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundRequestDto(
    val reason: String?,
    val message: String?,
    val ticketIdDuplicate: String?,
    val ticketType: String?,
    val b2b: Boolean,
    val contact: ContactDto?,
    val mobServTripContext: String?
)
