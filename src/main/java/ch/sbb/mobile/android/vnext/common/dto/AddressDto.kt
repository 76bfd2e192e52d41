/*
 * Postal address whose five text parts are all optional and default to null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddressDto(
    val additionalAddressLine: String? = null,
    val country: String? = null,
    val city: String? = null,
    val postalCode: String? = null,
    val street: String? = null
)
