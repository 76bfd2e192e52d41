/*
 * Sets fixed refund-not-available title and message resources and keeps mcsLink for callers; no
 * client error code is set.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import ch.sbb.mobile.android.vnext.common.R

class McsTicketUserFacingException(
    val mcsLink: String,
) : UserFacingException() {

    init {
        titleRes = R.string.error_purchassed_ticket_request_refund_not_available_title
        messageRes = R.string.error_purchassed_ticket_request_refund_not_available_message
    }
}
