/*
 * Action of the technical-error dialog: calls n with null on state, then hands errorEvent a
 * TechnicalException made from the caught exception and its message.
 */
package initialtransaction

import ch.datatrans.payment.exception.TechnicalException

internal class ReportTechnicalError(
    private val viewModel: InitialTransactionViewModel,
    private val exception: Exception
) : () -> Unit {
    override fun invoke() {
        viewModel.state.n(null)
        viewModel.errorEvent.n(
            TechnicalException(
                exception.message,
                exception
            )
        )
    }
}
