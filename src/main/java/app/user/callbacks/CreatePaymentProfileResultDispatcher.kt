package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxException
import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

/**
 * A duplicate profile surfaces as a plain ZalririxException identified only by its "AlreadyExists"
 * message.
 */
internal class CreatePaymentProfileResultDispatcher(private val continuation: CancellableContinuation<PaymentProfile>) :
    ContinuationDispatcher<PaymentProfile>(continuation), User.CreatePaymentProfileDispatcher {
    override fun onAlreadyExists() {
        continuation.resumeWith(Result.failure(ZalririxException("AlreadyExists")))
    }
}
