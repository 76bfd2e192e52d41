/*
 * Receives the outcome of a payment started through PaymentLauncher. Success brings the
 * transaction id in a PaymentResult, failure brings the SDK's exception, and cancel brings
 * nothing.
 */
package app.checkout

import ch.datatrans.payment.exception.TransactionException

/**
 * How the payment step ends: paid, failed or declined, or cancelled by the user.
 */
interface PaymentCallback {
    fun onSuccess(result: PaymentResult)
    fun onError(exception: TransactionException)
    fun onCancel()
}
