package app.payment

/**
 * Return value of the payment flow.
 *
 * * responseCode: resulting code of the payment process.
 * * alias: alias to a credit card.
 * * maskedCardNumber: the credit card number in a masked form.
 * * transactionId: identifier of the transaction.
 * * parameters: map of payment result specific (key, value) pairs.
 */
class PaymentResponse(
    val responseCode: Int,
    val alias: String?,
    val maskedCardNumber: String?,
    val transactionId: String?,
    val parameters: Map<String, String>
)
