/*
 * Represents the commuting detail's empty-connections case as a user-facing error, setting title,
 * text and icon resources and allowing retry.
 */
package ch.sbb.mobile.android.vnext.main.trips.dalvedor

import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

class NoCommutingTripsUserFacingException : UserFacingException() {

    init {
        titleRes = R.string.commuting_detail_empty_connections_title
        messageRes = R.string.commuting_detail_empty_connections_text
        hasRetry = true
        iconRes = R.string.commuting_detail_empty_connections_button_title
    }
}
