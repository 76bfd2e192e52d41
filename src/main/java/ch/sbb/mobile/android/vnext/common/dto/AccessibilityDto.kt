/*
 * Accessibility entry read from JSON, with its icon name stored as filter and mapped to a
 * BoardingAssistance on demand.
 */
package ch.sbb.mobile.android.vnext.common.dto

import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AccessibilityDto(
    @Json(name = "icon") val filter: String?,
    val legende: String?
) {
    fun getFilterType(): BoardingAssistance? {
        return BoardingAssistance.Companion.fromFilterName(filter)
    }
}
