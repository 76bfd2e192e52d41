/*
 * Handles an SSL failure by clearing the session and posting a TechnicalException built from the
 * error's message, the error itself, PAY_PAL and the merchantId.
 */
package paypal.checkout

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

class TechnicalFailureAction(
    private val viewModel: PaymentViewModel,
    private val error: SSLException
) : () -> Unit {

    override fun invoke() {
        viewModel.session.value = null
        viewModel.errorEvent.setValue(TechnicalException(
            error.message,
            error,
            PaymentMethodType.PAY_PAL,
            viewModel.transactionModel.merchantId
        ))
    }
}
