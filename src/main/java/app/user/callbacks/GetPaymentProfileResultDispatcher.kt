/*
 * Resumes a get-payment-profile call with the PaymentProfile, relying entirely on the inherited
 * success and error mappings.
 */
package app.user.callbacks

import com.zalririx.sdk.api.domains.user.payment.PaymentProfile
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class GetPaymentProfileResultDispatcher(continuation: CancellableContinuation<PaymentProfile>)
    : ContinuationDispatcher<PaymentProfile>(continuation), User.GetPaymentProfileDispatcher
