/*
 * Resumes an order-payment-method call with a list of PaymentMethodId values, or with an exception
 * for two extra failure cases. Everything else falls back to the base mappings.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxUnsettledTransactionsException
import com.zalririx.sdk.api.domains.user.payment.PaymentMethodId
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class OrderPaymentMethodResultDispatcher(
    private val continuation: CancellableContinuation<List<PaymentMethodId>>
) : ContinuationDispatcher<List<PaymentMethodId>>(continuation), User.OrderPaymentMethodDispatcher {

    /**
     * Both failure cases map to ZalririxUnsettledTransactionsException, so callers cannot tell them
     * apart by type.
     */
    override fun onPaymentProfileDoesNotExist() {
        continuation.resumeWith(Result.failure(ZalririxUnsettledTransactionsException()))
    }

    /**
     * A missing payment method is reported as unsettled transactions, not through the base
     * onNotFound mapping.
     */
    override fun onPaymentMethodNotFound() {
        continuation.resumeWith(Result.failure(ZalririxUnsettledTransactionsException()))
    }
}
