// Stand-in for the payment SDK's transaction start (SDK not served, deps.md 2.2): it shows no payment
// page and answers at once on the main thread; every payment is declined unless a test's own call sets
// paidTransactionId.
package ch.datatrans.payment.api

import android.app.Activity
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.TransactionException

object TransactionRegistry {
    /** Set by a test to let payments succeed with this transaction id; null (the default) declines them. */
    @JvmStatic
    var paidTransactionId: String? = null

    fun startTransaction(
        activity: Activity,
        mobileToken: String,
        testEnvironment: Boolean,
        onSuccess: (transactionId: String) -> Unit,
        onError: (TransactionException) -> Unit,
        onCancel: () -> Unit
    ) {
        activity.runOnUiThread {
            val transactionId = paidTransactionId
            if (transactionId != null) onSuccess(transactionId)
            else onError(BackendException("Payment declined", "declined", 1403, null))
        }
    }
}
