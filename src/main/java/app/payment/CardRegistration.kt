package app.payment

/**
 * A credit card alias and its masked number.
 */
class CardRegistration(val alias: String, val maskedCardNo: String, val transactionId: String?)
