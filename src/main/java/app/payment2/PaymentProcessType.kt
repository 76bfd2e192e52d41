/*
 * Tells an external web payment flow apart from credit-card payment.
 */
package app.payment2

enum class PaymentProcessType {
    EXTERNAL_WEB_PROCESS,
    CREDIT_CARD
}
