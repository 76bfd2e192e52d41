package app.payment

/**
 * Identifier used to manage a transaction.
 */
class TransactionHandle(val transactionId: String)
