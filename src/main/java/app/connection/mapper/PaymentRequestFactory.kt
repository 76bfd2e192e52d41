/*
 * Builds a PaymentRequest from a token; the card stays null unless one is given.
 */
package app.connection.mapper

import app.checkout.PaymentRequest
import payment.CardDetails

/**
 * Makes the payment request for a mobile token the backend gave for a purchase.
 */
object PaymentRequestFactory {
    fun createRequest(mobileToken: String, card: CardDetails? = null): PaymentRequest = PaymentRequest(mobileToken, card)
}
