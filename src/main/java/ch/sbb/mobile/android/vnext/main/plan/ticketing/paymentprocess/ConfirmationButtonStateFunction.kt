/*
 * Derives the confirmation button state from the current payment selection. The result is LOADING
 * unless a payment method is chosen and no stored travel card is selected.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod

internal object ConfirmationButtonStateFunction {

    fun collectState(
        selectedPaymentMethod: SelectedPaymentMethod?,
        selectedStoredTravelCard: Boolean,
    ): LoggedInPurchaseProcessViewModel.ConfirmationButtonState {
        // Example: a chosen method with selectedStoredTravelCard true still gives LOADING. Only a
        // non-null method together with false gives ENABLED.
        return if (selectedPaymentMethod == null || selectedStoredTravelCard) {
            LoggedInPurchaseProcessViewModel.ConfirmationButtonState.LOADING
        } else {
            LoggedInPurchaseProcessViewModel.ConfirmationButtonState.ENABLED
        }
    }

}
