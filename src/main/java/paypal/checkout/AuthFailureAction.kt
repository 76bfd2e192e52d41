/*
 * Clears the PayPal session and posts an AuthenticationException that wraps the error, taking the
 * merchant id from c() on a BackendException, or from the transaction model's merchantId when the
 * error is another type or c() returns null.
 */
package paypal.checkout

import ch.datatrans.payment.exception.AuthenticationException
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class AuthFailureAction(
    private val viewModel: PaymentViewModel,
    private val error: Exception
) : () -> Unit {

    override fun invoke() {
        viewModel.session.value = null
        viewModel.errorEvent.setValue(AuthenticationException(
            error,
            PaymentMethodType.PAY_PAL,
            (error as? BackendException)?.c() ?: viewModel.transactionModel.merchantId
        ))
    }
}
