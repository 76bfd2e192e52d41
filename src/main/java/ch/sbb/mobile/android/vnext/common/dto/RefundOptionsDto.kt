/*
 * Pairs a required esav value with an optional reasons list that defaults to null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RefundOptionsDto(
    val esav: RefundESavDto,
    val reasons: List<RefundReasonDto>? = null
)
