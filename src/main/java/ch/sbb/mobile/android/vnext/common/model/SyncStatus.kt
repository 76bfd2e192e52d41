/*
 * Lists sync outcomes and parses them from text.
 */
package ch.sbb.mobile.android.vnext.common.model

enum class SyncStatus {
    Successful,
    ErrorLoadingPushToken,
    ErrorRegisterPushToken,
    ErrorUpdatePushToken,
    ErrorSync,
    ErrorLoadingConnectionForTrip;

    companion object {
        /**
         * An exact name match wins. Null or unknown text, such as "errorSync", yields Successful.
         */
        fun parse(str: String?): SyncStatus {
            return values().find { it.toString() == str } ?: Successful
        }
    }
}
