package creditcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope

import dialog.DialogShower

import web.WebProcess

import payment.CardDetails

import ch.datatrans.payment.R
import ch.datatrans.payment.exception.TransactionException

import transaction.ActivityViewModel
import transaction.PayPalSession
import transaction.PaymentViewModel

import app.labels.ResourceTextProvider

import model.TransactionModel

import kotlinx.coroutines.launch

/**
 * Fragment implementing the credit card payment flow.
 *
 * @suppress
 * @see [CardViewModel]
 */
internal class PaymentFlowFragment : Fragment() {

    private val paymentViewModel by activityViewModels<PaymentViewModel>()

    private val processViewModel by activityViewModels<ActivityViewModel>()

    private val flowViewModel by viewModels<CardSelectionViewModel>()
    /**
     * The factory reads the activity-scoped payment arguments, so the card view model shares the
     * transaction model of the whole payment.
     */
    private val cardViewModel by viewModels<CardViewModel> { CreditCardViewModelFactory(paymentViewModel.args.transactionModel) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindCardsAndButton()
        observeViewModels()

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.dtpl_flow_fragment, container, false)

    /**
     * Bind the card types and the button label to the UI and register the selected card.
     */
    private fun bindCardsAndButton() {

        // Init card selection list
        val cardTypes = cardViewModel.cardTypes

        flowViewModel.cardTypes.value = cardTypes

        // Set button label
        val textInput = cardViewModel.transactionModel.run {
            // A non-null alias means a card registration rather than a payment, so no amount is
            // shown; without an alias the amount must be non-null or this throws.
            alias?.let {
                ResourceTextProvider(R.string.confirm_registration_button)
            } ?: ResourceTextProvider(R.string.confirm_pay_amount_button, amount!!.value)
        }

        flowViewModel.textInput.value = textInput

        // Each card emitted here overwrites the card details on the transaction model and starts a
        // registration, so a repeated emission registers again.
        flowViewModel.selectedCard.observe(viewLifecycleOwner) {
            onRegistrationResult(it)
        }
    }

    /**
     * Observe Business logic models.
     */
    private fun observeViewModels() {
        cardViewModel.run {
            dialogEvent.observe(viewLifecycleOwner, ::showConfirmDialog)
            methodSelected.observe(viewLifecycleOwner, ::onMethodSelected)
            // Direct transaction error to the caller
            transactionError.observe(viewLifecycleOwner, ::onTransactionError)
            stateChanged.observe(viewLifecycleOwner, ::onStateChanged)
            loading.observe(viewLifecycleOwner, ::onLoadingChanged)
            dialogDismissed.observe(viewLifecycleOwner, ::onDialogDismissed)
            webProcessReady.observe(viewLifecycleOwner, ::onWebProcessReady)
        }
    }

    private fun onWebProcessReady(webProcess: WebProcess) {
        // Loading is shown before the web process opens; it is cleared again when a confirm dialog
        // appears or a dialog is dismissed.
        processViewModel.setLoading(true)
        processViewModel.openWebProcess(webProcess)
    }

    /**
     * Shortcut to request dialog presentation.
     */
    private fun showConfirmDialog(unit: Unit) {
        val dialog = BaseDialogFragment()

        processViewModel.setLoading(false)
        DialogShower.showDialog(childFragmentManager, dialog)
    }

    private fun onLoadingChanged(showLoading: Boolean) {
        processViewModel.setLoading(showLoading)
    }

    private fun onStateChanged(transactionModel: TransactionModel) {
        paymentViewModel.handleStateChange(transactionModel)
    }

    // Pass transaction error to the caller
    private fun onTransactionError(error: TransactionException) {
        paymentViewModel.handleTransactionError(cardViewModel.transactionModel, error)
    }

    /**
     * Navigate to the selected method.
     * @param session If not `null`, it is selected, otherwise the current session is cleared.
     */
    private fun onMethodSelected(session: PayPalSession?) {
        // A null session clears the current session instead of selecting one.
        session?.let(processViewModel::selectSession)
            ?: run { processViewModel.clearSession() }
    }

    private fun onDialogDismissed(unit: Unit) {
        processViewModel.setLoading(false)
        // Notify once no child dialog is left
        if (childFragmentManager.fragments.isEmpty()) {
            processViewModel.onDialogsClosed()
        }
    }

    /**
     * Store the selected card details and register the card.
     */
    private fun onRegistrationResult(cardDetails: CardDetails) {
        cardViewModel.transactionModel.cardDetails = cardDetails

        // Register the card
        cardViewModel.viewModelScope.launch {
            cardViewModel.registerCard()
        }

    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only credit card payment methods are handled here
        require(paymentViewModel.args.paymentMethodType?.isCreditCard == true)
    }


    companion object
}
