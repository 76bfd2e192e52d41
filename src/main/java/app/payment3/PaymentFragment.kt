/*
 * Hosts the payment step. A fragment-scoped PaymentState, built from the current transaction,
 * emits events that the fragment forwards to activity-scoped view models. Observers are attached
 * once the activity is created, and the controller is marked active then and inactive in
 * onDestroy. Exceptions and updates go to PaymentViewModel together with the transaction model.
 * Results and cancellation go to the controller.
 */
package app.payment3

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.payment.ActivityViewModel
import app.ui.error.PayPalSession
import app.payment.PaymentViewModel
import ch.datatrans.payment.exception.TransactionException
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo

class PaymentFragment : Fragment() {

    private val controller: ActivityViewModel by activityViewModels()
    private val paymentViewModel: PaymentViewModel by activityViewModels()

    /**
     * The factory runs lazily on first access in observeState, so transactionSource must already
     * hold a current transaction then.
     */
    private val stateHolder: PaymentState by viewModels {
        ViewModelFactory(paymentViewModel.transactionSource.current())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        observeState()
        controller.setActive(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.setActive(false)
    }

    /**
     * The fragment itself, not its view, is the lifecycle owner, so observers stay registered
     * until the fragment is destroyed.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun PaymentFragment.observeState() {

        // event -> show samsung pay sheet
        stateHolder.sheetInfoEvent.observe(this) { handleSheetInfo(it) }

        stateHolder.updateEvent.observe(this) { onPaymentUpdate(it) }

        stateHolder.cancelEvent.observe(this) { onCancelled(it) }

        // event -> on exception
        stateHolder.exceptionEvent.observe(this) { handleException(it) }

        stateHolder.resultEvent.observe(this) { handleResult(it) }
    }

    private fun handleException(exception: TransactionException) {
        paymentViewModel.onTransactionError(
            request = stateHolder.transactionModel,
            exception = exception)
    }

    private fun handleSheetInfo(info: CustomSheetPaymentInfo) {
        stateHolder.transactionModel.samsungPayConfig.javaClass
        // No sheet handler is available here, so this always fails.
        throw NullPointerException()
    }

    private fun PaymentFragment.handleResult(result: PayPalSession?) {
        // A null result, as set by AuthFailureHandler, ends the flow without a session.
        if (result != null) {
            controller.complete(session = result)
        } else {
            controller.completeWithoutResult()
        }
    }

    /**
     * The Unit payload carries nothing; only the event's arrival matters.
     */
    private fun PaymentFragment.onPaymentUpdate(value: Unit) {
        paymentViewModel.onTransactionUpdated(request = stateHolder.transactionModel)
    }

    private fun PaymentFragment.onCancelled(value: Unit) {
        controller.cancel()
    }
}
