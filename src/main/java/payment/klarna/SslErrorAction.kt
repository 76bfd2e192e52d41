/*
 * Action run on an SSL failure. It clears the payment session state, then emits a Klarna
 * TechnicalException that carries the SSL message, the exception as cause and the transaction's
 * id.
 */
package payment.klarna

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

class SslErrorAction constructor(
        val viewModel: PaymentViewModel,
        val sslError: SSLException
):()-> Unit {
    override fun invoke() {
        viewModel.paymentState.setValue(null)

        viewModel.errorEvent.setValue(
            TechnicalException(
                sslError.message, sslError, PaymentMethodType.KLARNA,
                viewModel.transactionModel.transactionId
            )
        )
    }
}
