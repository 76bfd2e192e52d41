/*
 * Passes the outcome of a Datatrans transaction on to the purchase view model. One override moves
 * the process to DatatransCompleted, carrying the authorization the callback was built with. The
 * other two report a user-facing error through handleError.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import ch.datatrans.payment.exception.TransactionException
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodAuthorizationDto
import ch.sbb.mobile.android.vnext.common.exceptions.PaymentProcessUserFacingException

import w2.b_2
import w2.e_2

internal class DatatransPaymentCallback(
    private val model: LoggedInPurchaseProcessViewModel,
    private val paymentMethodAuthorizationDto: PaymentMethodAuthorizationDto
) : b_2 {

    override fun a(result: e_2) {
        // The authorization DTO given at construction is kept so that the next state can pair it
        // with the transaction result.
        model.updateState(
            LoggedInPurchaseProcessViewModel.PurchaseState.DatatransCompleted(
                paymentMethodAuthorizationDto = paymentMethodAuthorizationDto,
                datatransResult = result.a(),
            ))
    }

    override fun b() {
        // No exception is available here, so a generic payment error is created. c wraps the
        // TransactionException it receives instead.
        model.handleError(
            PaymentProcessUserFacingException.create()
        )
    }

    override fun c(exception: TransactionException) {
        model.handleError(
            PaymentProcessUserFacingException.fromException(exception)
        )
    }
}
