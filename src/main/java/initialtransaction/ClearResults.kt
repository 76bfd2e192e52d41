/*
 * Dialog action that calls n with null on the view model's state and closeEvent.
 */
package initialtransaction

internal class ClearResults(private val viewModel: InitialTransactionViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.state.n(null)
        viewModel.closeEvent.n(null)
    }
}
