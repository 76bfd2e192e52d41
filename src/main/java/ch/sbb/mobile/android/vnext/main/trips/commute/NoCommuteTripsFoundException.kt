/*
 * Represents an empty commute trip search as a user-facing error, setting title, message and icon
 * resources and allowing retry.
 */
package ch.sbb.mobile.android.vnext.main.trips.commute

import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

class NoCommuteTripsFoundException : UserFacingException() {

    init {
        titleRes = R.string.commuting_connections_empty_title
        messageRes = R.string.commuting_connections_empty_message
        hasRetry = true
        iconRes = R.string.commuting_connections_edit_journey
    }
}
