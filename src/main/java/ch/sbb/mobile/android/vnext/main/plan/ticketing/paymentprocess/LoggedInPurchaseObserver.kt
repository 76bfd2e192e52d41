/*
 * Connects a ticket-options fragment to the logged-in purchase view model for the length of one
 * purchase. It registers a fragment-result listener for each dialog the purchase can open, and it
 * collects the view model's flows to show those dialogs, to finish the purchase or to end it. A
 * saved-state provider writes an in-progress flag, so after the fragment is recreated,
 * restoreIfInProgress can call registerObservers again. A dialog answer either feeds the next step
 * back into the view model, opens another dialog, or ends in closePurchaseFlow. resetPurchaseState
 * unregisters the provider and clears the view model, so a finished or cancelled purchase is not
 * restored.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import app.extensions.dismissDialogsExcept
import app.extensions.requireParcelable
import app.extensions.showDialog
import app.preferences.AppPreferences
import app.trips.TripsFragment
import app.ui.helpers.collectWhenStarted
import app.ui.viewmodel.LazyViewModel
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsUpdateDto
import ch.sbb.mobile.android.vnext.common.exceptions.DuplicateTicketsUserFacingException
import ch.sbb.mobile.android.vnext.main.plan.ticketing.TicketOptionsViewModel
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import navigation.Section
import paymentmethodselection.PaymentMethodSelectionDialog
import solvatix.TicketOptionsFragment
import elvifen.TicketCarouselFragment

object LoggedInPurchaseObserver {

    /**
     * canonicalName is non-null for a named object, so the !! cannot fail here. The prefix keeps
     * these keys apart from other keys in the fragment's saved-state registry and result
     * listeners.
     */
    private val keyPrefix = LoggedInPurchaseObserver::class.java.canonicalName!!
    private val savedStateProviderKey = "${keyPrefix}SAVED_STATE_PROVIDER"
    private val purchaseInProgressStateKey = "${keyPrefix}STATE_KEY_PURCHASE_IN_PROGRESS"

    /**
     * Each request key is handed to one dialog as its request code, and its answer comes back to
     * the matching listener in registerObservers.
     */
    private val errorDialogRequestKey = "${keyPrefix}REQUEST_KEY_ERROR_DIALOG"
    private val paymentErrorDialogRequestKey = "${keyPrefix}REQUEST_KEY_PAYMENT_ERROR_DIALOG"
    private val changePaymentMethodRequestKey = "${keyPrefix}REQUEST_KEY_CHANGE_PAYMENT_METHOD"
    private val termsAndConditionsRequestKey = "${keyPrefix}REQUEST_KEY_TERMS_AND_CONDITIONS"
    private val duplicateTicketRequestKey = "${keyPrefix}REQUEST_KEY_DUPLICATE_TICKET"
    private val ticketInPastDialogRequestKey = "${keyPrefix}REQUEST_KEY_TICKET_IN_PAST_DIALOG"
    private val invalidPromoDialogRequestKey = "${keyPrefix}REQUEST_KEY_INVALID_PROMO_DIALOG"

    fun restoreIfInProgress(
        fragment: TicketOptionsFragment,
        purchaseViewModelDelegate: LazyViewModel<LoggedInPurchaseProcessViewModel, *>,
        ticketOptionsViewModel: TicketOptionsViewModel
    ) {
        // Registers the observers again when a purchase was in progress before the state was saved
        val savedStateProvider = fragment.savedStateRegistry.consumeRestoredStateForKey(savedStateProviderKey)
        // The safe call covers a fresh start, where nothing was saved. Consuming removes the
        // bundle, so a later call for the same key gets null.
        if (savedStateProvider?.getBoolean(purchaseInProgressStateKey) == true) {
            registerObservers(fragment, purchaseViewModelDelegate, ticketOptionsViewModel)
        }
    }

    /**
     * Uses fragment.viewLifecycleOwner, so it can only run once the fragment's view exists. It
     * returns the same fragment so callers can chain it.
     */
    fun registerObservers(
        fragment: TicketOptionsFragment,
        purchaseViewModelDelegate: LazyViewModel<LoggedInPurchaseProcessViewModel, *>,
        ticketOptionsViewModel: TicketOptionsViewModel
    ): TicketOptionsFragment {
        // Reading value creates the view model on first use. All listeners and collectors below
        // capture this instance.
        val viewModel = purchaseViewModelDelegate.value

        // registerSavedStateProvider throws if the key is already registered. Unregistering first
        // lets this method run again, for example from restoreIfInProgress or after a new purchase
        // starts.
        fragment.savedStateRegistry.unregisterSavedStateProvider(savedStateProviderKey)
        fragment.savedStateRegistry.registerSavedStateProvider(
            savedStateProviderKey,
        ) { createInProgressBundle() }

        // A positive answer resumes the purchase. Any other result code ends the purchase flow.
        fragment.setFragmentResultListener(errorDialogRequestKey) { _, data ->
            when (data.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.resumePurchase()
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }
        // Answer to the past-ticket dialog shown for isTbs2002Error. A positive answer confirms
        // the precondition, and anything else closes the flow.
        fragment.setFragmentResultListener(ticketInPastDialogRequestKey) { _, data ->
            when (data.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.confirmPrecondition()
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }
        // A positive answer opens payment-method selection under changePaymentMethodRequestKey, so
        // the choice arrives in the next listener.
        fragment.setFragmentResultListener(paymentErrorDialogRequestKey) { _, data ->
            when (data.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> fragment.showDialog(
                    PaymentMethodSelectionDialog.newInstance(changePaymentMethodRequestKey),
                    PaymentMethodSelectionDialog.tag
                )
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }

        fragment.setFragmentResultListener(changePaymentMethodRequestKey) { _, data ->
            when (data.getInt("KEY_RESULT_CODE")) {
                // Result code 1 means a payment method was picked. Any other code closes the flow.
                1 -> {
                    val result = data.requireParcelable<SelectedPaymentMethod>("KEY_RESULT_SELECTED_PAYMENT_METHOD")
                    ticketOptionsViewModel.refreshPaymentState()
                    // The choice is applied to the running purchase only when both the new and the
                    // current method are B2C. For example, if the current method is B2C and a
                    // non-B2C one is picked, the purchase is closed and a new one starts with that
                    // method.
                    if (result is SelectedPaymentMethod.B2C && viewModel.getSelectedPaymentMethodFlow().value is SelectedPaymentMethod.B2C) {
                        viewModel.selectPaymentMethod(result)
                    } else {
                        // Closing first clears the current purchase view model and dismisses its
                        // dialogs before startLoggedInPurchase begins again with the chosen
                        // method.
                        closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
                        fragment.startLoggedInPurchase(result)
                    }
                }
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }

        fragment.setFragmentResultListener(termsAndConditionsRequestKey) { _, data ->
            when (data.getInt("KEY_RESULT_CODE")) {
                1 -> {
                    // On result code 1 the dialog must have put the updated preconditions in the
                    // bundle, because requireParcelable is used to read them.
                    val result = data.requireParcelable<PurchasePreconditionsUpdateDto>("KEY_RESULT_PRECONDITIONS")
                    viewModel.acceptPreconditions(result)
                }
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }

        // The duplicate-tickets dialog reports under "RESULT_KEY", not the error-dialog key. Code
        // 1 confirms the purchase despite the duplicates.
        fragment.setFragmentResultListener(duplicateTicketRequestKey) { _, data ->
            when (data.getInt("RESULT_KEY")) {
                1 -> viewModel.confirmDuplicateTickets()
                else -> closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            }
        }

        // The flow is closed whatever the answer. A negative answer then also opens promo-code
        // entry through onPromoClicked.
        fragment.setFragmentResultListener(invalidPromoDialogRequestKey) { _, data ->
            closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
            when (data.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_NEGATIVE -> fragment.onPromoClicked()
                else -> Unit
            }
        }

        // A confirmation only resets the purchase state. Unlike closePurchaseEvents, it leaves
        // open dialogs in place.
        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.confirmationEvents) {
            resetPurchaseState(ticketOptionsViewModel, fragment, purchaseViewModelDelegate)
        }

        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.closePurchaseEvents) {
            closePurchaseFlow(fragment, ticketOptionsViewModel, purchaseViewModelDelegate)
        }
        // Each emission opens the payment-method selection dialog, and its answer is handled by
        // the changePaymentMethodRequestKey listener.
        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.getPaymentMethodSelectionFlow()) {
            fragment.showDialog(
                PaymentMethodSelectionDialog.newInstance(changePaymentMethodRequestKey),
                PaymentMethodSelectionDialog.tag
            )
        }
        // The emitted preconditions are passed to the terms dialog. Acceptance comes back through
        // termsAndConditionsRequestKey.
        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.getPurchasePreconditionsFlow()) {
            fragment.showDialog(
                PurchaseTermsAndConditionsDialog.newInstance(termsAndConditionsRequestKey, it),
                PurchaseTermsAndConditionsDialog.tag
            )
        }

        // The branches are checked in order and the first match wins, so a
        // DuplicateTicketsUserFacingException is handled before any of the payload flags. Each
        // branch picks the request key that routes the dialog's answer to its listener above.
        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.getPurchaseErrorFlow()) { payload ->
            when {
                payload is DuplicateTicketsUserFacingException -> {
                    // A null serviceErrorCode is passed on as an empty string.
                    fragment.showDialog(
                        DuplicateTicketsErrorDialog.newInstance(
                            payload.duplicateTickets,
                            payload.purchasePrice,
                            payload.serviceErrorCode.orEmpty(),
                            duplicateTicketRequestKey
                        ),
                        DuplicateTicketsErrorDialog.TAG
                    )
                }
                // Keeps the payload's error but swaps in past-ticket title and message resources
                // and shows it as a HINT.
                payload.isTbs2002Error -> {
                    fragment.showDialog(
                        ErrorDialog.factory.create(
                            requestCode = ticketInPastDialogRequestKey,
                            uiError = payload.toUiError().copy(
                                titleRes = R.string.error_past_ticket_subtitle,
                                messageRes = R.string.error_past_ticket_message,
                                errorType = MessageType.HINT
                            ),
                            positiveRes = R.string.label_purchasevalidnowticket,
                            dialogTitle = fragment.requireContext().getString(R.string.error_ticketinpast_purchasefailed_short)
                        ),
                        ErrorDialog.factory.tag
                    )
                }
                // Errors that can be retried with other payment data get a payment-failed title.
                // The positive button then leads to payment-method selection.
                payload.isTifRetryableError() -> {
                    fragment.showDialog(
                        ErrorDialog.factory.create(
                            requestCode = paymentErrorDialogRequestKey,
                            uiError = payload.toUiError().copy(
                                resolvedTitle = fragment.getString(R.string.error_ticket_paymentfailed_short)
                            ),
                            positiveRes = R.string.label_editpaymentdata
                        ),
                        ErrorDialog.factory.tag
                    )
                }
                // Promo-code errors get their own dialog, whose answer always closes the flow.
                payload.isTif3028Error -> {
                    fragment.showDialog(
                        ErrorDialog.factory.create(
                            requestCode = invalidPromoDialogRequestKey,
                            uiError = payload.toUiError(),
                            positiveRes = R.string.label_continue_withoutpromocode,
                            dialogTitle = fragment.getString(R.string.label_promocode)
                        ),
                        ErrorDialog.factory.tag
                    )
                }
                else -> {
                    // Any other error uses the generic dialog. A positive answer there resumes the
                    // purchase.
                    fragment.showDialog(
                        ErrorDialog.factory.create(
                            requestCode = errorDialogRequestKey,
                            uiError = payload.toUiError(),
                        ),
                        ErrorDialog.factory.tag
                    )
                }
            }
        }

        // After a successful purchase: the state is reset, dialogs are dismissed, the search is
        // restarted, the back stack is trimmed, and then the new ticket is shown.
        fragment.viewLifecycleOwner.collectWhenStarted(viewModel.getPurchaseResultFlow()) { result ->
            // Reset the entire purchase state
            resetPurchaseState(ticketOptionsViewModel, fragment, purchaseViewModelDelegate)

            // Dismiss all dialogs
            fragment.parentFragmentManager.dismissDialogsExcept()

            fragment.restartSearch()

            // The listener and back-stack name are read from the fragment before the back stack is
            // popped.
            val sectionChangeListener = fragment.getSectionChangeListener()
            val backStackName = fragment.backStackName()

            // Remove options from back-stack
            fragment.parentFragmentManager.popBackStack(backStackName, 0)

            // Only when isConnectionPassed is the trips section started and its tab position set
            // to 0. Trips is selected only if the options screen was not opened from the trips
            // back-stack entry.
            if (result.isConnectionPassed) {
                sectionChangeListener.onSectionStarted(Section.TRIPS)
                AppPreferences.get(fragment.requireContext()).setSelectedTripsFragmentTabPosition(0)
                if (backStackName != TripsFragment.tag) {
                    sectionChangeListener.onSectionSelected(Section.TRIPS)
                }
            }

            val ticketCarouselFragment = TicketCarouselFragment.createInstance(
                result.dossierId,
                null,
                result.processId
            )
            // The ticket carousel for the new dossier and process is shown in the tickets section
            // whether or not the connection has passed.
            sectionChangeListener.onSectionFragmentShown(
                Section.TICKETS_AND_TRAVELCARDS,
                ticketCarouselFragment,
                TicketCarouselFragment.logTag
            )
        }

        // Only when quick buy is allowed: the LOADING state blocks purchasing in the options view
        // model, and every other state unblocks it.
        if (viewModel.isQuickBuyAllowed()) {
            fragment.viewLifecycleOwner.collectWhenStarted(viewModel.getConfirmationButtonStates()) {
                ticketOptionsViewModel.purchaseBlocked.value = (it == LoggedInPurchaseProcessViewModel.ConfirmationButtonState.LOADING)
            }
        }
        return fragment
    }

    /**
     * Used for every cancel or failure path. It resets state first, then calls
     * dismissDialogsExcept with nothing excluded.
     */
    private fun closePurchaseFlow(fragment: TicketOptionsFragment, viewModel: TicketOptionsViewModel, purchaseViewModelDelegate: LazyViewModel<LoggedInPurchaseProcessViewModel, *>) {
        // Cleanup and dismiss dialogs
        resetPurchaseState(viewModel, fragment, purchaseViewModelDelegate)
        fragment.parentFragmentManager.dismissDialogsExcept()
    }

    private fun resetPurchaseState(viewModel: TicketOptionsViewModel, fragment: TicketOptionsFragment, purchaseViewModelDelegate: LazyViewModel<LoggedInPurchaseProcessViewModel, *>) {
        // Clears any block set by the confirmation-button collector, so purchasing is possible
        // again.
        viewModel.purchaseBlocked.value = false
        // To prevent the restore logic to be triggered, when purchase is completed or dismissed by the user
        fragment.savedStateRegistry.unregisterSavedStateProvider(savedStateProviderKey)
        // Reset the view model so the purchase is not restored later
        purchaseViewModelDelegate.clearViewModel()
    }

    /**
     * Called by the registry at each state save while the provider is registered.
     * restoreIfInProgress reads this flag back.
     */
    private fun createInProgressBundle() = bundleOf(purchaseInProgressStateKey to true)
}
