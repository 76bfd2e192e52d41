/*
 * Gives a duplicate-traveler error fixed title and message resources and a constant client error
 * code.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.R

class DuplicateTravelerUserFacingException : UserFacingException() {
    init {
        titleRes = R.string.duplicate_traveler_error_title
        messageRes = R.string.duplicate_traveler_error_message
        clientErrorCode = "VXA-7019"
    }

}
