/*
 * Holds a legend entry's code and description, both optional.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LegendItemDto(
    val code: String?,
    val description: String?
)
