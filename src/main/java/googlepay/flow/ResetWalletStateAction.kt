/*
 * Clears wallet state and error so neither a stale state nor error remains.
 */
package googlepay.flow

internal class ResetWalletStateAction(private val viewModel: GooglePayFlowViewModel): () -> Unit {
    override fun invoke() {
        viewModel.walletState.value = null
        viewModel.walletError.value = null
    }

}
