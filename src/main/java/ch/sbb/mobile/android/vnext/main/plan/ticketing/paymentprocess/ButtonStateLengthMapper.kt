/*
 * Maps the confirmation button state to a Long, 66 while enabled and 0 while loading. The object
 * implements the function type, so it can be passed wherever such a function is expected.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

internal object ButtonStateLengthMapper : (LoggedInPurchaseProcessViewModel.ConfirmationButtonState) -> Long {

    override fun invoke(state: LoggedInPurchaseProcessViewModel.ConfirmationButtonState): Long {
        // The when covers every enum value, so adding a state breaks compilation until it gets a
        // branch here.
        return when (state) {
            LoggedInPurchaseProcessViewModel.ConfirmationButtonState.ENABLED -> BUTTON_LENGTH
            LoggedInPurchaseProcessViewModel.ConfirmationButtonState.LOADING -> 0
        }
    }

    private const val BUTTON_LENGTH = 66L
}
