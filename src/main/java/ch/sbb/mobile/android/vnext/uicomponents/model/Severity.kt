/*
 * Two severity levels, INFO and ERROR, used by CommuteHeaderData.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

enum class Severity {
    INFO,
    ERROR,
}
