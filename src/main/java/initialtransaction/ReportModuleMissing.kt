/*
 * Dismiss action for the module-missing dialog: calls n with null on state, then passes the
 * original ModuleMissingException unchanged to errorEvent via n.
 */
package initialtransaction

import ch.datatrans.payment.exception.ModuleMissingException

internal class ReportModuleMissing(
    private val viewModel: InitialTransactionViewModel,
    private val error: ModuleMissingException
) : () -> Unit {
    override fun invoke() {
        viewModel.state.n(null)
        viewModel.errorEvent.n(error)
    }
}
