/*
 * Moshi-mapped legend entry: optional code and description plus a non-null list of accessibility
 * actions.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessibilityLegendItemDto(
    val code: String?,
    val description: String?,
    val actions: List<AccessibilityActionDto>,
)
