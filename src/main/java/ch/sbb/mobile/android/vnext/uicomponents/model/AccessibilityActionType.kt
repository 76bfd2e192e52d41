/*
 * Enumerates the three accessibility action kinds: PHONE, MAILTO and LINK.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

enum class AccessibilityActionType {
    PHONE,
    MAILTO,
    LINK,
}
