/*
 * Pairs a boarding-assistance icon with an optional legend text.
 */
package app.connection.section

import ch.sbb.mobile.android.vnext.uicomponents.model.BoardingAssistance

data class AccessibilityInfo(val icon: BoardingAssistance, val legend: String?)
