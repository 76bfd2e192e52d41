package app.payment

/**
 * Token returned for a transaction.
 */
data class TokenResult(
    val transactionId: String,
    val token: String,
    val paymentMethodCategories: String?
)
