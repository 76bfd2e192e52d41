/*
 * Hosts the MELRIVEL flow screen. It creates a fragment-scoped MelrivelFlowViewModel from the
 * shared payment model and forwards its token and message events to the melrivelSdk calls. It
 * relays success, errors, dialogs and cancellation to the activity-scoped view models. The
 * activity view model is enabled when the observers are registered and disabled on destroy,
 * bracketing the fragment's lifetime.
 */
package app.melrivel

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import app.ui.error.ActivityViewModel
import app.ui.error.PayPalSession as ErrorModel
import app.ui.error.PaymentViewModel
import ch.datatrans.payment.exception.TransactionException
import ch.melrivel.payment.sdk.a_2

internal class MelrivelFragment : Fragment() {

    private val activityViewModel: ActivityViewModel by activityViewModels()
    private val paymentViewModel: PaymentViewModel by activityViewModels()
    /**
     * This view model lives as long as the fragment and is built from model.copy(), not from the
     * shared model itself. Its transactionModel is handed back to paymentViewModel on success and
     * on errors.
     */
    private val melrivelViewModel: MelrivelFlowViewModel by viewModels { ViewModelFactory(paymentViewModel.model.copy()) }
    private val melrivelSdk = a_2()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Enabling happens before observeLiveData, whose first read of melrivelViewModel creates
        // it and starts the network call.
        activityViewModel.setEnabled(true)
        observeLiveData()
    }

    override fun onDestroy() {
        super.onDestroy()
        activityViewModel.setEnabled(false)
    }

    /**
     * The observers are bound to the fragment rather than its view lifecycle, hence the lint
     * suppression, so they stay active until onDestroy.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeLiveData() {
        melrivelViewModel.tokenEvent.observe(this, Observer(::startPaymentApp))
        melrivelViewModel.messageEvent.observe(this, Observer(::openPaymentApp))
        melrivelViewModel.successEvent.observe(this, Observer(::onTransactionSuccess))
        melrivelViewModel.errorEvent.observe(this, Observer(::onRetryRequested))
        melrivelViewModel.transactionErrorEvent.observe(this, Observer(::showTransactionError))
        melrivelViewModel.dialogEvent.observe(this, Observer(::handleDialogState))
        melrivelViewModel.cancelEvent.observe(this, Observer(::onDismissRequested))
    }

    /**
     * The view model goes in as the d_2 argument together with the hosting activity.
     */
    private fun startPaymentApp(token: String) = melrivelSdk.g(token, melrivelViewModel, requireActivity())
    private fun openPaymentApp(message: String) = melrivelSdk.h(message, melrivelViewModel, requireActivity())
    private fun onRetryRequested(unit: Unit?) = paymentViewModel.hideLoading()
    /**
     * This passes the flow view model's transactionModel, which carries the merchantRef set in
     * startPayment.
     */
    private fun onTransactionSuccess(unit: Unit?) = paymentViewModel.updateModel(melrivelViewModel.transactionModel)
    private fun onDismissRequested(unit: Unit?) = activityViewModel.resetDismiss()

    private fun showTransactionError(exception: TransactionException) =
        paymentViewModel.reportException(melrivelViewModel.transactionModel, exception)

    /**
     * The view model's dialog actions set dialogEvent to null to close the dialog, so null maps to
     * clearError.
     */
    private fun handleDialogState(model: ErrorModel?) {
        if (model != null) {
            activityViewModel.showError(model)
        } else {
            activityViewModel.clearError()
        }
    }

    companion object

}
