package app.checkout

/**
 * A paid payment step: the payment SDK's transaction id, which the purchase sends with the booking.
 */
class PaymentResult(val transactionId: String)
