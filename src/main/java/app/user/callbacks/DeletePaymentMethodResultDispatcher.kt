/*
 * Resumes a delete-payment-method call, adding two refusal cases to the shared error mappings.
 */
package app.user.callbacks

import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxHasActiveTrackerException
import ch.sbb.mobile.android.vnext.featureeasyride.exceptions.ZalririxUnsettledTransactionsException
import com.zalririx.sdk.api.services.User
import kotlinx.coroutines.CancellableContinuation

internal class DeletePaymentMethodResultDispatcher(private val continuation: CancellableContinuation<Void?>) :
    ContinuationDispatcher<Void?>(continuation), User.DeletePaymentMethodDispatcher {

    /**
     * An active tracker blocks deletion. This reuses the exception that CreatePassResultDispatcher
     * sends for a pass active on another device.
     */
    override fun onUserHasActiveTracker() {
        continuation.resumeWith(Result.failure(ZalririxHasActiveTrackerException()))
    }

    override fun onUsedByUnsettledTransactions() {
        continuation.resumeWith(Result.failure(ZalririxUnsettledTransactionsException()))
    }
}
