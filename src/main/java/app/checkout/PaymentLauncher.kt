/*
 * Hands a request's token and environment flag to the payment SDK and routes the SDK's three
 * outcomes to the request's callback.
 */
package app.checkout

import android.app.Activity
import ch.datatrans.payment.api.TransactionRegistry

/**
 * Starts a payment request in the payment SDK; the SDK's answer reaches the request's callback.
 */
object PaymentLauncher {
    fun start(activity: Activity, request: PaymentRequest) {
        // A request without a callback throws IllegalArgumentException before the SDK is started.
        val callback = requireNotNull(request.callback)
        // On success only the transaction id reaches the callback, wrapped in PaymentResult.
        // Errors and cancellation are forwarded exactly as the SDK reports them.
        TransactionRegistry.startTransaction(
            activity,
            request.mobileToken,
            request.settings().isTestEnvironment,
            onSuccess = { transactionId -> callback.onSuccess(PaymentResult(transactionId)) },
            onError = callback::onError,
            onCancel = callback::onCancel
        )
    }
}
