/*
 * Action that clears the payment state and cancel event when invoked.
 */
package payment.klarna

class ClearStateAction constructor(val viewModel: PaymentViewModel) : ()->Unit {
    override fun invoke() {
        viewModel.paymentState.setValue(null)
        viewModel.cancelEvent.setValue(null)
    }
}
