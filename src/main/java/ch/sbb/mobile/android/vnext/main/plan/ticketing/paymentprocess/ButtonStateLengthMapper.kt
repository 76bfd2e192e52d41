package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

internal object ButtonStateLengthMapper : (LoggedInPurchaseProcessViewModel.ButtonState) -> Long {

    override fun invoke(state: LoggedInPurchaseProcessViewModel.ButtonState): Long {
        return when (state) {
            LoggedInPurchaseProcessViewModel.ButtonState.ENABLED -> BUTTON_LENGTH
            LoggedInPurchaseProcessViewModel.ButtonState.LOADING -> 0
        }
    }

    /**
     * The button length reported for ENABLED; LOADING maps to zero, so adding a ButtonState forces
     * a new branch here.
     */
    private const val BUTTON_LENGTH = 66L
}
