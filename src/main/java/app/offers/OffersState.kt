/*
 * Models the offers section as either a switch with its checked value or an error, each carrying a
 * loading flag.
 */
package app.offers

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

sealed class OffersState(open val isLoading: Boolean) {
    data class ShowSwitch(
        val isChecked: Boolean,
        override val isLoading: Boolean
    ) : OffersState(isLoading)

    data class ShowError(
        val exception: UserFacingException,
        override val isLoading: Boolean
    ) : OffersState(isLoading)
}
