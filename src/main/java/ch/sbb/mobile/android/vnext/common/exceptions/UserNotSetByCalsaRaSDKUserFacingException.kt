/*
 * Each instance comes preset with fixed title and message resources and client code VXA-7033; no
 * throwable is stored.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.R

class UserNotSetByCalsaRaSDKUserFacingException : UserFacingException() {
    init {
        titleRes = R.string.error_calsara_login_failed_title
        messageRes = R.string.error_calsara_login_failed_message
        clientErrorCode = "VXA-7033"
    }
}
