/*
 * Action run on any other failure: it clears the session state and emits a generic Klarna
 * TechnicalException wrapping the original error.
 */
package payment.klarna

import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TechnicalException
import ch.datatrans.payment.paymentmethods.PaymentMethodType

class UnexpectedErrorAction constructor(
        val viewModel: PaymentViewModel,
        val error: Exception
):()->Unit {
    override fun invoke() {
        viewModel.paymentState.setValue(null)

        // For a BackendException, a non-null c() result is used; any other error, or a null
        // result, falls back to the transaction model's id.
        val transactionId = (error as? BackendException)?.c()
            ?: viewModel.transactionModel.transactionId
        viewModel.errorEvent.setValue(
            TechnicalException("An unexpected error occurred", error, PaymentMethodType.KLARNA,
            transactionId)
        )
    }
}
