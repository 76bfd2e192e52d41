/*
 * Distinguishes an error from a hint; UiError defaults to ERROR.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

enum class MessageType {
    ERROR,
    HINT,
}
