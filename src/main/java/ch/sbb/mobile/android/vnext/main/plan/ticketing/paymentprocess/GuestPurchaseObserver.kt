/*
 * Turns guest-purchase view model events and error-dialog results into navigation and state
 * changes on a TicketOptionsFragment. registerObservers wires four fragment result listeners and
 * three flow collectors around one view model instance. It also registers a saved-state provider
 * that writes a purchase-in-progress flag. After recreation, restoreState reads that flag and
 * calls registerObservers again. clearSavedState drops the provider and the view model when a
 * purchase finishes or is abandoned, so a later restore finds nothing to resume.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import ch.sbb.mobile.android.vnext.R
import app.extensions.DialogShower
import app.extensions.dismissDialogsExcept
import app.ui.helpers.collectWhenStarted
import app.ui.viewmodel.LazyViewModel
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import navigation.Section
import solvatix.TicketOptionsFragment
import elvifen.TicketCarouselFragment
import ch.sbb.mobile.android.vnext.uicomponents.model.MessageType
import app.preferences.AppPreferences
import app.trips.TripsFragment

/**
 * Routes dialog results and view model events for a guest purchase back into the hosting
 * TicketOptionsFragment. All keys are prefixed with this object's canonical class name so they
 * cannot collide with other request keys registered on the same fragment.
 */
object GuestPurchaseObserver {
    /**
     * The object's own class name is the prefix. The `!!` would only throw for a class without a
     * canonical name, which a top-level object always has.
     */
    private val canonicalPrefix = javaClass.canonicalName!!
    /**
     * Prefix and suffix are joined with no separator, so the key is the class name immediately
     * followed by REQUEST_KEY_ERROR_DIALOG.
     */
    private val errorDialogRequestKey = "$canonicalPrefix${"REQUEST_KEY_ERROR_DIALOG"}"
    private val ticketInPastDialogRequestKey = "$canonicalPrefix${"REQUEST_KEY_TICKET_IN_PAST_DIALOG"}"
    private val paymentErrorDialogRequestKey = "$canonicalPrefix${"REQUEST_KEY_PAYMENT_ERROR_DIALOG"}"
    private val invalidPromoDialogRequestKey = "$canonicalPrefix${"REQUEST_KEY_INVALID_PROMO_DIALOG"}"
    /**
     * One key serves both to register the provider and to consume the restored bundle, so the two
     * must stay identical.
     */
    private val savedStateProviderKey = "$canonicalPrefix${"SAVED_STATE_PROVIDER"}"
    /**
     * Key inside the provider's bundle, not in the registry itself; restoreState reads it back
     * from the consumed bundle.
     */
    private val purchaseInProgressKey = "$canonicalPrefix${"STATE_KEY_PURCHASE_IN_PROGRESS"}"

    /**
     * Returns the same fragment so the call can be chained. The view model is read once here, so
     * every listener below shares that single instance until clearSavedState clears the delegate.
     */
    fun registerObservers(fragment: TicketOptionsFragment, viewModelDelegate: LazyViewModel<GuestPurchaseProcessViewModel, *>): TicketOptionsFragment {
        val viewModel = viewModelDelegate.value

        // Replace any provider registered before
        fragment.savedStateRegistry.unregisterSavedStateProvider(savedStateProviderKey)
        // SavedStateRegistry throws if a key is registered twice, hence the unregister first.
        // While the provider stays registered, the saved state records a purchase in progress so
        // restoreState can register the observers again.
        fragment.savedStateRegistry.registerSavedStateProvider(savedStateProviderKey) {
            // The registry calls this on every save while the provider is registered, and it
            // always writes true.
            createSavedStateBundle()
        }

        // The key is unique per dialog, and registering a listener again under the same key
        // replaces the earlier one, so a second registerObservers call from restoreState does not
        // stack listeners.
        fragment.setFragmentResultListener(errorDialogRequestKey) { _, bundle ->
            val result = bundle.getInt("KEY_ERROR_DIALOG_RESULT")
            // Only a result of 1 resumes. Any other value, including a missing key, which getInt
            // reads as 0, falls back to markStarted.
            if (result == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.resumePurchase()
            } else {
                viewModel.markStarted()
            }
        }

        // A positive answer calls retryPurchase, which sets the departure approval and re-runs the
        // current step. Any other answer moves the state back to Started.
        fragment.setFragmentResultListener(ticketInPastDialogRequestKey) { _, bundle ->
            val result = bundle.getInt("KEY_ERROR_DIALOG_RESULT")
            if (result == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                viewModel.retryPurchase()
            } else {
                viewModel.markStarted()
            }
        }

        // The result bundle is ignored. Closing the payment error dialog in any way returns the
        // state to Started, so a new payment method can be confirmed.
        fragment.setFragmentResultListener(paymentErrorDialogRequestKey) { _, _ ->
            viewModel.markStarted()
        }

        // The purchase is dropped before the result is read: the provider is removed, the view
        // model is cleared and dialogs are dismissed. Only the negative answer then opens
        // promo-code entry.
        fragment.setFragmentResultListener(invalidPromoDialogRequestKey) { _, bundle ->
            resetPurchaseAndClose(fragment, viewModelDelegate)
            val result = bundle.getInt("KEY_ERROR_DIALOG_RESULT")
            if (result == ErrorDialog.ERROR_DIALOG_NEGATIVE) {
                fragment.onPromoClicked()
            }
        }

        // Runs on the view lifecycle owner, so collection is tied to the fragment's view rather
        // than to the fragment.
        fragment.viewLifecycleOwner.collectWhenStarted(
            viewModel.confirmationEvents
        ) {
            // Unregistering the provider here means a later restore will not register the
            // observers again for a finished purchase.
            clearSavedState(fragment, viewModelDelegate)
        }

        // Every user-facing error becomes an ErrorDialog, and the dialog's answer comes back
        // through one of the listeners registered above.
        fragment.viewLifecycleOwner.collectWhenStarted(
            viewModel.userFacingErrors
        ) { exception ->
            when {
                // Branch order matters: the first matching check picks the dialog. Each dialog
                // uses its own request key, so its result reaches the matching listener above.
                exception.isTbs2002Error -> {
                    // A positive answer reaches the ticket-in-past listener, which calls
                    // retryPurchase.
                    DialogShower.show(
                        fragment,
                        ErrorDialog.factory.create(
                            requestCode = ticketInPastDialogRequestKey,
                            uiError = exception.toUiError().copy(
                                titleRes = R.string.error_past_ticket_subtitle,
                                messageRes = R.string.error_past_ticket_message,
                                errorType = MessageType.HINT,
                            ),
                            positiveRes = R.string.label_purchasevalidnowticket,
                            negativeRes = R.string.error_ticketinpast_purchasefailed_short,
                        ),
                        ErrorDialog.factory.tag
                    )
                }

                // This dialog sets only a positive button. Its listener ignores the result and
                // calls markStarted.
                exception.isTifRetryableError() -> {
                    DialogShower.show(
                        fragment,
                        ErrorDialog.factory.create(
                            paymentErrorDialogRequestKey,
                            uiError = exception.toUiError().copy(
                                titleRes = R.string.error_ticket_paymentfailed_short
                            ),
                            positiveRes = R.string.label_editpaymentdata,
                        ),
                        ErrorDialog.factory.tag
                    )
                }

                // The buttons map to the invalid-promo listener: positive only closes the
                // purchase, while negative closes it and then opens promo entry.
                exception.isTif3028Error -> {
                    DialogShower.show(
                        fragment,
                        ErrorDialog.factory.create(
                            invalidPromoDialogRequestKey,
                            uiError = exception.toUiError(),
                            positiveRes = R.string.label_continue_withoutpromocode,
                            negativeRes = R.string.label_promocode,
                        ),
                        ErrorDialog.factory.tag
                    )
                }

                else -> {
                    // Unmatched errors use the generic key, whose listener offers resume or
                    // markStarted.
                    DialogShower.show(
                        fragment,
                        ErrorDialog.factory.create(
                            errorDialogRequestKey,
                            uiError = exception.toUiError(),
                        ),
                        ErrorDialog.factory.tag
                    )
                }
            }
        }

        // A purchase result ends the flow and always navigates.
        fragment.viewLifecycleOwner.collectWhenStarted(
            viewModel.resultEventsFlow
        ) { result ->
            clearSavedState(fragment, viewModelDelegate)
            // Saved state is cleared and the dialogs are dismissed before navigating, so nothing
            // from the finished purchase survives into the next section.
            fragment.parentFragmentManager.dismissDialogsExcept()

            // The listener and back stack name are read before popping, because the pop changes
            // what the fragment manager holds.
            val management = fragment.getSectionChangeListener()
            val tag = fragment.backStackName()
            // Flag 0 pops back to the entry named by tag but keeps that entry on the stack.
            fragment.parentFragmentManager.popBackStack(tag, 0)

            // Only a passed connection switches to the Trips section. Otherwise only the ticket
            // carousel below is shown.
            if (result.isConnectionPassed) {
                management.onSectionStarted(Section.TRIPS)
                // A successful purchase selects the first Trips tab.
                AppPreferences.get(fragment.requireContext()).setSelectedTripsFragmentTabPosition(0)
                // The Trips section is selected only when the current tag is not the Trips
                // fragment's.
                if (tag != TripsFragment.tag) {
                    management.onSectionSelected(Section.TRIPS)
                }
            }
            // The ticket carousel is shown for both successful and unsuccessful results.
            management.onSectionFragmentShown(
                Section.TICKETS_AND_TRAVELCARDS,
                TicketCarouselFragment.createInstance(result.dossierId, null, result.processId),
                TicketCarouselFragment.logTag
            )
        }
        // Returned unchanged so callers can chain on the fragment.
        return fragment
    }

    // Registers the observers again when a purchase was in progress before the state was saved
    fun restoreState(fragment: TicketOptionsFragment, viewModelDelegate: LazyViewModel<GuestPurchaseProcessViewModel, *>) {
        // Returns null when nothing was saved under the key. A key can be consumed only once, so a
        // second call sees null.
        val savedState = fragment.savedStateRegistry.consumeRestoredStateForKey(savedStateProviderKey)
        // A null bundle counts as no purchase in progress.
        val purchaseInProgress = savedState?.getBoolean(purchaseInProgressKey) == true
        // True only when a provider was still registered at the last save, meaning clearSavedState
        // had not run since registerObservers.
        if (purchaseInProgress) {
            registerObservers(fragment, viewModelDelegate)
        }
    }

    /**
     * Only the flag is stored. The purchase data itself is not part of this bundle.
     */
    private fun createSavedStateBundle(): Bundle {
        return bundleOf(
            purchaseInProgressKey to true,
        )
    }

    /**
     * Used only by the invalid-promo listener. Dialogs are dismissed after the state is cleared,
     * so no dialog is left over from the dropped purchase.
     */
    private fun resetPurchaseAndClose(fragment: TicketOptionsFragment, viewModelDelegate: LazyViewModel<GuestPurchaseProcessViewModel, *>) {
        clearSavedState(fragment, viewModelDelegate)
        fragment.parentFragmentManager.dismissDialogsExcept()
    }

    /**
     * Unregistering means the next save omits the flag. Clearing the delegate means the next read
     * of the lazy view model yields a fresh instance.
     */
    private fun clearSavedState(fragment: TicketOptionsFragment, viewModelDelegate: LazyViewModel<GuestPurchaseProcessViewModel, *>) {
        fragment.savedStateRegistry.unregisterSavedStateProvider(savedStateProviderKey)
        viewModelDelegate.clearViewModel()
    }
}
