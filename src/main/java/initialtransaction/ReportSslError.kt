/*
 * Action of the SSL-error dialog: calls n with null on state, then hands errorEvent a
 * TechnicalException built from the SSLException's message and the exception itself, with null as
 * a third argument.
 */
package initialtransaction

import ch.datatrans.payment.exception.TechnicalException

import javax.net.ssl.SSLException

internal class ReportSslError(
    private val viewModel: InitialTransactionViewModel,
    private val exception: SSLException
) : () -> Unit {
    override fun invoke() {
        viewModel.state.n(null)
        viewModel.errorEvent.n(
            TechnicalException(
                exception.message,
                exception,
                null
            )
        )
    }
}
