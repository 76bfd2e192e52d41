/*
 * Resumes a create-payment-method call with the new PaymentMethod, or with
 * ZalririxPaymentMethodRejectedException when the SDK rejects it. All other outcomes use the
 * shared mappings in ContinuationDispatcher.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxPaymentMethodRejectedException
import com.zalririx.sdk.api.domains.user.payment.PaymentMethod
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class CreatePaymentMethodResultDispatcher(private val continuation: CancellableContinuation<PaymentMethod>) :
    ContinuationDispatcher<PaymentMethod>(continuation), User.CreatePaymentMethodDispatcher {
    override fun onPaymentMethodRejected() {
        continuation.resumeWith(Result.failure(ZalririxPaymentMethodRejectedException()))
    }
}
