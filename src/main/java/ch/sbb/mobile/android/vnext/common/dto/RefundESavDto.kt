/*
 * Holds whether a refund is allowed; the flag is required when read from JSON.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundESavDto(
    val allowed: Boolean
)
