/*
 * Legend entry built from a boarding-assistance code, with an icon taken from the code's drawable,
 * else 0.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

data class AccessibilityLegendItem(
    val code: BoardingAssistance,
    val description: String?,
    val actions: List<AccessibilityAction>,
) {
    val icon = Icon(code.iconId ?: 0, 0)
}
