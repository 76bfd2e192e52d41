/*
 * Turns an authorization failure into an error on the shared PaymentState. It clears the result
 * and publishes an exception. A TransactionException passes through unchanged, and anything else
 * is wrapped for Samsung Pay.
 */
package app.payment3

import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

internal class AuthFailureHandler(
    private val state: PaymentState,
    private val error: Exception
) : (() -> Unit) {
    override fun invoke() {
        // The result is cleared first so no stale result remains beside the published error.
        state.resultEvent.value = null
        state.exceptionEvent.value = when (error) {
            is TransactionException -> error
            else -> {
                // The id comes from the BackendException when c() returns non-null, and otherwise
                // from the transaction model.
                val transactionID = (error as? BackendException)?.c()
                    ?: state.transactionModel.transactionId
                AuthenticationException(
                    error,
                    PaymentMethodType.SAMSUNG_PAY,
                    transactionID)
            }
        }
    }
}
