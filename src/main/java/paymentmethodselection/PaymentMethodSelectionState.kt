/*
 * Describes what the selection screen shows: a loaded item list, loading, or an error wrapped as
 * UserFacingException, with an isSilent flag on loading and error.
 */
package paymentmethodselection

import app.payment.selection.ListItem
import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException

sealed class PaymentMethodSelectionState {

    data class Success(
        val paymentMethods: List<ListItem>,
    ) : PaymentMethodSelectionState()

    data class Loading(val isSilent: Boolean = false) : PaymentMethodSelectionState()

    data class Error(
        val exception: UserFacingException,
        val isSilent: Boolean = false
    ) : PaymentMethodSelectionState()

}
