/*
 * Moshi-mapped accessibility action with an optional type, description and action string.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.AccessibilityActionType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessibilityActionDto(
    val type: AccessibilityActionType?,
    val description: String?,
    val action: String?
)
