/*
 * Hosts the Klarna payment view inside the transaction flow and wires it to three view models. The
 * activity-scoped ActivityViewModel handles the header, title, busy state and session display. The
 * activity-scoped flow model reports the start, errors and authorization. The fragment-scoped
 * PaymentViewModel sends the events that drive the view. Observers are attached in
 * onActivityCreated, so the views looked up in onCreateView already exist when events arrive. A
 * pay click disables the button and emits payEvent, which calls authorize on the Klarna view. An
 * init event initializes that view with the client token and the configured return URL.
 */
package payment.klarna

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import app.labels.LabelProvider
import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.klarna.mobile.sdk.api.payments.KlarnaPaymentView
import common.DialogShower
import common.Sdk
import flow.ActivityViewModel
import app.ui.error.PayPalSession
import flow.TransactionFlowViewModel

class KlarnaPaymentFragment : Fragment() {
    companion object {
    }

    /**
     * Both delegates resolve against the hosting activity, so their state outlives this fragment
     * and is shared with other fragments of that activity.
     */
    private val transactionViewModel by activityViewModels<ActivityViewModel>()
    private val fragmentViewModel by activityViewModels<TransactionFlowViewModel>()
    /**
     * The lambda is the factory producer, so the flow model's session holder is read only when
     * this fragment-scoped model is first created.
     */
    private val paymentViewModel by viewModels<PaymentViewModel> {
        TrackingIdleState(
            fragmentViewModel.sessionHolder.get()
        )
    }

    private lateinit var paymentView: KlarnaPaymentView
    private lateinit var payButton: Button

    /**
     * Mirrors transactionViewModel.paymentRunning; change it only through setPaymentStarted so the
     * two stay in step.
     */
    private var paymentStarted = false

    /**
     * Keeps fragment-lifetime observers from being added twice if onActivityCreated runs again for
     * a new view.
     */
    private var fragmentObserversAdded = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewModel = transactionViewModel
        viewModel.setHeaderVisible(true)
        viewModel.setFragmentActive(true)

        val labelProvider = DialogShower.labelProviderFor(PaymentMethodType.KLARNA)
        viewModel.setTitle(labelProvider.labelFor(requireContext()))

        observeViewModels()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(
            R.layout.dtpl_klarna_fragment,
            container,
            false
        )

        paymentView = view.findViewById(R.id.klarna_payment_view)
        payButton = view.findViewById<Button>(R.id.pay_button).apply {
            setOnClickListener {
                onPayClicked(it)
            }
        }

        return view

    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the running flag before marking the fragment inactive, so paymentRunning is not
        // left true after the fragment goes away.
        setPaymentStarted(false)
        transactionViewModel.setFragmentActive(false)
    }

    override fun onStart() {
        super.onStart()

        // Busy is restored from paymentStarted on each start and cleared on stop, so the activity
        // is not left busy while this fragment is stopped.
        transactionViewModel.setBusy(paymentStarted)
    }

    override fun onStop() {
        super.onStop()

        transactionViewModel.setBusy(false)
    }

    fun setPaymentStarted(started: Boolean) {
        // Publishes to paymentRunning only on a real change, so repeated calls with the same value
        // emit nothing.
        if (paymentStarted != started) {
            paymentStarted = started
            transactionViewModel.paymentRunning
                .setValue(started)
        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun observeViewModels() {
        // Observers tied to the fragment's own lifecycle are registered once. The pay-button
        // observers below use viewLifecycleOwner and are added again for each new view, because
        // the old view's observers are removed when that view is destroyed.
        if (!fragmentObserversAdded) {
            fragmentObserversAdded = true
            paymentViewModel.initEvent
                .observe(this, this::onPaymentViewInit)
            paymentViewModel.authorizeEvent
                .observe(this) { onAuthorizeRequested(it) }
            paymentViewModel.cancelEvent
                .observe(this) { onRefreshRequested(it) }
            paymentViewModel.errorEvent
                .observe(this) { onTransactionError(it) }
            paymentViewModel.paymentState
                .observe(this, this::onPaymentStateChanged)
        }
        paymentViewModel.payEvent
            .observe(
                viewLifecycleOwner,
                this::onAuthorizePayment
            )
        paymentViewModel.payButtonVisible
            .observe(viewLifecycleOwner, this::onPayButtonVisibilityChanged)
        paymentViewModel.payButtonEnabled
            .observe(viewLifecycleOwner, this::onPayButtonEnabledChanged)
        paymentViewModel.payButtonText
            .observe(viewLifecycleOwner, this::onPayButtonTextChanged)
    }

    private fun onRefreshRequested(unit: Unit) {
        transactionViewModel.abort()
    }

    private fun onAuthorizeRequested(unit: Unit) {
        val fViewModel = fragmentViewModel
        val pViewModel = paymentViewModel

        fViewModel.requestAuthorization(pViewModel.transactionModel)
    }

    private fun onPayClicked(view: View) {
        val viewModel = paymentViewModel
        // The button is disabled before payEvent fires, so a repeated tap does not trigger another
        // authorize call.
        viewModel.payButtonEnabled.setValue(false)
        viewModel.payEvent.setValue(null)
    }

    private fun onPayButtonVisibilityChanged(visible: Boolean) {
        payButton.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) DialogShower.disableTemporarily(payButton, 1500L)
    }

    private fun onPayButtonEnabledChanged(enabled: Boolean) {
        payButton.isEnabled = enabled
    }

    private fun onPayButtonTextChanged(payButtonText: LabelProvider?) {
        DialogShower.applyLabel(payButton, payButtonText)
    }

    private fun onPaymentViewInit(params: PaymentViewInit) {
        // Reports the start before the Klarna view is touched. The callback adapter is registered
        // before initialize, so it is already in place for events raised during initialization.
        fragmentViewModel.reportStarted(paymentViewModel.transactionModel)

        val clientToken = params.clientToken
        val category = params.category
        paymentView.apply {
            setCategory(category)
            registerPaymentViewCallback(KlarnaCallbackAdapter(this@KlarnaPaymentFragment))
            initialize(clientToken, Sdk.settingsStore.current().returnUrl)
        }
    }

    private fun onAuthorizePayment(unit: Unit) {
        paymentView.authorize(true, null)
    }

    private fun onTransactionError(exception: TransactionException) {
        val fViewModel = fragmentViewModel
        val pViewModel = paymentViewModel

        fViewModel.reportError(pViewModel.transactionModel, exception)
    }

    private fun onPaymentStateChanged(sessionState: PayPalSession?) {
        if (sessionState != null) {
            // A non-null session ends the running state and is shown; null hides any session
            // currently shown.
            setPaymentStarted(false)
            transactionViewModel.showSession(sessionState)
        } else {
            transactionViewModel.hideSession()
        }
    }
}
