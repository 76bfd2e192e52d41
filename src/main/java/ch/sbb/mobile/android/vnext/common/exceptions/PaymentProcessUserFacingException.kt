/*
 * Turns a payment-library TransactionException into a user-facing error, and also builds a fixed
 * card-authorization error. Each factory returns a new PaymentProcessUserFacingException with
 * title and message resource ids, a retry flag and, for transaction failures, a client error code.
 * Transaction failures are sorted by the exception's type and then by its cause. The original
 * exception is stored and logged, and no other state is shared.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import android.util.Log
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.MELRIVELNotInstalledException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.common.R
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.security.cert.CertificateException
import javax.net.ssl.SSLException

/**
 * The class adds no state of its own. Being a subclass is what lets the companion assign titleRes
 * and messageRes, whose setters are protected.
 */
class PaymentProcessUserFacingException : UserFacingException() {
    companion object Factory {
        /**
         * Order matters: the MELRIVEL check looks at the exception itself, and every later check
         * looks only at its cause. Every branch allows a retry.
         */
        fun fromTransactionException(exception: TransactionException): UserFacingException {
            val ufe = PaymentProcessUserFacingException()
            ufe.throwable = exception

            // The cause is read once and tested by type. A null cause matches none of the network
            // branches and falls through to the final one.
            val cause: Throwable? = exception.cause
            if (exception is MELRIVELNotInstalledException) {
                ufe.titleRes = R.string.payment_method_melrivel_not_installed_title
                ufe.messageRes = R.string.payment_method_melrivel_not_installed_message
                ufe.clientErrorCode = "TWT-4004"
                ufe.hasRetry = true
            } else if (cause is SSLException || cause is CertificateException) {
                ufe.titleRes = R.string.payment_failed_alert_title
                ufe.messageRes = R.string.check_internet_connection_alert_message
                ufe.clientErrorCode = "VXA-7002"
                ufe.hasRetry = true
            } else if (cause is UnknownHostException) {
                ufe.titleRes = R.string.error_ticket_paymentfailed_short
                ufe.messageRes = R.string.error_ticket_paymentfailed_longer
                ufe.clientErrorCode = "VXA-7004"
                ufe.hasRetry = true
            } else if (cause is SocketTimeoutException) {
                ufe.titleRes = R.string.error_ticket_paymentfailed_short
                ufe.messageRes = R.string.error_ticket_paymentfailed_longer
                ufe.clientErrorCode = "VXA-7003"
                ufe.hasRetry = true
            } else { // catch all
                ufe.titleRes = R.string.error_ticket_paymentfailed_short
                // Only the message depends on the payment method. For example, BYJUNO gets the
                // monthly-billing text, and any method not listed gets the credit-card text.
                ufe.messageRes = when (exception.paymentMethodType) {
                    PaymentMethodType.BYJUNO -> R.string.error_ticket_paymentfailed_monthly_billing_long
                    PaymentMethodType.POST_FINANCE_CARD -> R.string.error_ticket_paymentfailed_authorization_postfinance
                    else -> R.string.error_ticket_paymentfailed_authorization_cc
                }

                // If the cause is a BackendException, its errorCode is kept: an errorCode of 42
                // gives "DTR-42". Any other cause gives "DTR-8000".
                val providerError = cause as? BackendException
                ufe.clientErrorCode = if (providerError != null) "DTR-" + providerError.errorCode else "DTR-8000"
                ufe.hasRetry = true
            }

            // Logging happens after mapping, whichever branch ran.
            Log.e("PaymentProcess", exception.message, exception)

            return ufe
        }

        /**
         * No throwable, client code or service code is set, so errorCodeForDisplay is null and the
         * UI shows no code. hasRetry is false, unlike every branch of fromTransactionException.
         */
        fun createCardAuthorizationError(): UserFacingException {
            val ufe = PaymentProcessUserFacingException()
            ufe.titleRes = R.string.error_ticket_paymentfailed_short
            ufe.messageRes = R.string.error_ticket_paymentfailed_authorization_cc
            ufe.hasRetry = false
            return ufe
        }
    }
}
