/*
 * Connects the one-shot events of PaymentViewModel to the activity-scoped ActivityViewModel and
 * TransactionViewModel. PaymentViewModel is built through TransactionViewModelFactory from the
 * transaction model held by the shared TransactionViewModel. The fragment marks the session active
 * when its activity is created and inactive when it is destroyed. In between, metadata collection,
 * payment start, cancel, reset, error and session changes are each forwarded to the shared view
 * models.
 */
package paypal.checkout

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import ch.datatrans.payment.exception.TransactionException
import session.ActivityViewModel
import app.ui.error.PayPalSession
import session.TransactionViewModel

class PayPalFragment : Fragment() {

    private val sessionViewModel: ActivityViewModel by activityViewModels()
    private val transactionViewModel: TransactionViewModel by activityViewModels()
    /**
     * This is lazy, so the factory reads transactionViewModel.transaction only on first access,
     * which happens when observeViewModels subscribes.
     */
    private val viewModel: PaymentViewModel by viewModels {
        TransactionViewModelFactory(transactionViewModel.transaction.transactionModel)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sessionViewModel.active = true
        observeViewModels()
    }

    override fun onDestroy() {
        super.onDestroy()
        sessionViewModel.active = false
    }

    /**
     * The fragment itself is the lifecycle owner rather than its view, so these observers stay
     * attached until the fragment is destroyed.
     */
    @SuppressLint("FragmentLiveDataObserve")
    private fun observeViewModels() {
        viewModel.collectMetadataEvent.observe(this) { onCollectMetadata(it) }
        viewModel.startEvent.observe(this) { onMetadataCollected(it) }
        viewModel.paymentStartEvent.observe(this) { onPaymentStarted(it) }
        viewModel.paymentCancelEvent.observe(this) { onPaymentCancelled(it) }
        viewModel.resetEvent.observe(this) { onResetRequested(it) }
        viewModel.errorEvent.observe(this) { onTransactionError(it) }
        viewModel.session.observe(this) { onSessionUpdated(it) }
    }

    private fun onCollectMetadata(clientMetadataId: String?) {
        PayPalMetadata.collect(requireContext(), clientMetadataId)
    }

    private fun onMetadataCollected(ignored: Unit?) {
        // Metadata is collected with no id, and the result is stored as pairingId only when it is
        // non-empty. A null result, which collect returns on invalid input, leaves the existing
        // pairingId unchanged.
        PayPalMetadata.collect(requireContext(), null)?.takeIf { it.isNotEmpty() }?.let {
            viewModel.transactionModel.pairingId = it
        }
        // This null reaches onPaymentCancelled, whose null guard ignores it, so no cancellation is
        // sent.
        viewModel.paymentCancelEvent.value = null
    }

    private fun onPaymentStarted(ignored: String?) {
        transactionViewModel.startPayment(viewModel.transactionModel)
        transactionViewModel.attach(viewModel)
    }

    private fun onPaymentCancelled(ignored: String?) {
        // Only a non-null payload cancels the payment.
        if (ignored == null) return
        transactionViewModel.cancelPayment(viewModel.transactionModel)
    }

    private fun onResetRequested(ignored: Unit?) {
        sessionViewModel.reset()
    }

    private fun onTransactionError(error: TransactionException) {
        transactionViewModel.handleTransactionError(viewModel.transactionModel, error)
    }

    /**
     * The failure and reset actions set the session to null, which lands here and clears the
     * shared session.
     */
    private fun onSessionUpdated(session: PayPalSession?) {
        if (session != null) {
            sessionViewModel.setSession(session)
        } else {
            sessionViewModel.clearSession()
        }
    }

    companion object
}
