/*
 * Builds a MobileTokenRequest, and uses the card-carrying constructor only when card details are
 * given.
 */
package app.connection.mapper

import mobiletoken.MobileTokenRequest
import payment.CardDetails

object TokenRequestFactory {
    fun buildTokenRequest(
        mobileToken: String,
        card: CardDetails? = null,
    ): MobileTokenRequest {
        return card?.let { MobileTokenRequest(mobileToken, it) } ?: MobileTokenRequest(mobileToken)
    }
}
