/*
 * Models what the journey screen shows: either a set of control flags or an error described by
 * resource ids. The ControlsState subclasses fix their flags in the super-constructor call and
 * carry only the selected station. Two states are therefore equal only when they are the same
 * variant with the same station. Error keeps its fields private and exposes each one twice,
 * through getter methods and through read-only properties.
 */
package app.journey

import ch.sbb.mobile.android.vnext.common.atinternet.TrackingScreen

sealed class ScreenState {
    /**
     * Every flag defaults to false, so a subclass lists only the controls it turns on, and
     * anything it leaves out stays hidden or disabled.
     */
    sealed class ControlsState(
        open val selectedStation: String?,
        val showSelectedStation: Boolean = false,
        val isChangeDepartureButtonVisible: Boolean = false,
        val isChangeDepartureButtonEnabled: Boolean = false,
        val isTravelClassTabLayoutVisible: Boolean = false,
        val isTravelClassTabLayoutEnabled: Boolean = false,
        val isPaymentMethodButtonEnabled: Boolean = false,
        val areHeaderButtonsEnabled: Boolean = false,
    ) : ScreenState() {

        data class AllVisibleAndEnabled(
            override val selectedStation: String?
        ) : ControlsState(
            selectedStation = selectedStation,
            showSelectedStation = true,
            isChangeDepartureButtonVisible = true,
            isChangeDepartureButtonEnabled = true,
            isTravelClassTabLayoutVisible = true,
            isTravelClassTabLayoutEnabled = true,
            isPaymentMethodButtonEnabled = true,
            areHeaderButtonsEnabled = true
        )

        /**
         * Shows only the station label, the change-departure button and the class tabs. The tabs,
         * payment button and header buttons keep their false defaults, so nothing can be used.
         */
        data class AllVisibleAndDisabled(
            override val selectedStation: String?
        ) : ControlsState(
            selectedStation = selectedStation,
            showSelectedStation = true,
            isChangeDepartureButtonVisible = true,
            isChangeDepartureButtonEnabled = false,
            isTravelClassTabLayoutVisible = true
        )

        /**
         * Differs from AllVisibleAndEnabled only in that the change-departure button is shown but
         * cannot be pressed.
         */
        data class AllVisibleAndChangeDepartureDisabled(
            override val selectedStation: String?
        ) : ControlsState(
            selectedStation = selectedStation,
            showSelectedStation = true,
            isChangeDepartureButtonVisible = true,
            isChangeDepartureButtonEnabled = false,
            isTravelClassTabLayoutVisible = true,
            isTravelClassTabLayoutEnabled = true,
            isPaymentMethodButtonEnabled = true,
            areHeaderButtonsEnabled = true
        )

        /**
         * Leaves the change-departure button at its defaults, hidden and disabled, while every
         * other control is shown and enabled.
         */
        data class OnlyChangeDepartureHidden(
            override val selectedStation: String?
        ) : ControlsState(
            selectedStation = selectedStation,
            showSelectedStation = true,
            isTravelClassTabLayoutVisible = true,
            isTravelClassTabLayoutEnabled = true,
            isPaymentMethodButtonEnabled = true,
            areHeaderButtonsEnabled = true
        )

        /**
         * Keeps the selected station value, but with every flag false it shows no controls, not
         * even the station label.
         */
        data class AllHidden(
            override val selectedStation: String?
        ) : ControlsState(
            selectedStation = selectedStation
        )
    }

    /**
     * Title and message are required resource ids. Button text, recovery action and tracking
     * screen default to null when not given.
     */
    data class Error(
        private val titleRes: Int,
        private val messageRes: Int,
        private val buttonRes: Int? = null,
        private val errorActionType: RecoveryAction? = null,
        private val atiTrackingScreen: TrackingScreen? = null
    ) : ScreenState() {
        fun getTitleRes(): Int = titleRes
        fun getMessageRes(): Int = messageRes
        fun getButtonRes(): Int? = buttonRes
        fun getErrorActionType(): RecoveryAction? = errorActionType
        fun getAtiTrackingScreen(): TrackingScreen? = atiTrackingScreen

        // The names the screen reads them under.
        val title: Int get() = titleRes
        val message: Int get() = messageRes
        val actionButtonText: Int? get() = buttonRes
        val actionButtonAction: RecoveryAction? get() = errorActionType
        val trackingEvent: TrackingScreen? get() = atiTrackingScreen
    }
}
