/*
 * Enumerates four states: not loaded, not saved, saved and expired.
 */
package ch.sbb.mobile.android.vnext.uicomponents.model

enum class DataState {
    NOT_LOADED,
    NOT_SAVED,
    SAVED,
    EXPIRED,
}
