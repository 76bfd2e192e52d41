// Stand-in for the payment SDK's PayPal session start (SDK not served, deps.md 2.2): it opens no PayPal
// session; the payment is declined through the view model's error event.
package paypal.checkout

import ch.datatrans.payment.exception.BackendException

class StateSnapshot(viewModel: PaymentViewModel) {
    init {
        viewModel.errorEvent.value = BackendException("PayPal declined", "declined", 1403, viewModel.transactionModel.transactionId)
    }
}
