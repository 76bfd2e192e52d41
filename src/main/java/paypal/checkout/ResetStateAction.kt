/*
 * Clears the session, then posts resetEvent so the fragment resets the activity session.
 */
package paypal.checkout

class ResetStateAction(
    private val viewModel: PaymentViewModel
) : () -> Unit {

    override fun invoke() {
        viewModel.session.value = null
        viewModel.resetEvent.value = null
    }
}
