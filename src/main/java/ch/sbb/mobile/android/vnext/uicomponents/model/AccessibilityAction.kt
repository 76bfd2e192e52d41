/*
 * Holds one accessibility action: an optional type, description and action string.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

data class AccessibilityAction(
    val type: AccessibilityActionType?,
    val description: String?,
    val action: String?,
)
