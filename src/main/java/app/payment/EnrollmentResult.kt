package app.payment

/**
 * Result of an enrollment request.
 */
class EnrollmentResult(val isEnrolled: Boolean, val transactionId: String)
