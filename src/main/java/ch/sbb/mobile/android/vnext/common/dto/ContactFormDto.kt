/*
 * Moshi-serialized contact form holding optional contact details, a reason and message text.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactFormDto(
    val contactDetails: ContactDto?,
    val contactReason: String?,
    val message: String?,
)
