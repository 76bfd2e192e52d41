/*
 * Pairs each calendar export type with an Android intent action string: INSERT for Outlook and
 * EDIT for Calendar.
 */
package ch.sbb.mobile.android.vnext.common.model

enum class ExportType(val intentAction: String) {
    Outlook("android.intent.action.INSERT"),
    Calendar("android.intent.action.EDIT")
}
