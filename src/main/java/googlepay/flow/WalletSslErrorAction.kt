/*
 * Clears the wallet state after an SSL failure and publishes a Google Pay technical exception
 * carrying the error's message, cause and transaction id as the result.
 */
package googlepay.flow

import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import javax.net.ssl.SSLException

internal class WalletSslErrorAction(private val viewModel: GooglePayFlowViewModel, private val error: SSLException): () -> Unit {
    override fun invoke() {
        viewModel.walletState.value = null
        viewModel.walletResult.value =
            TechnicalException(error.message, error, PaymentMethodType.GOOGLE_PAY, viewModel.transactionModel.transactionId)
    }
}
