/*
 * Turns a payment-library TransactionException into a user-facing error: Factory.create stores the
 * exception, picks a client error code and title and message resources by exception type and
 * payment method, and logs a warning. For BYJUNO it also keeps backend codes and the exception
 * message, which createExplanationIntent places into a link opened with ACTION_VIEW.
 */
package ch.sbb.mobile.android.vnext.common.exceptions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import ch.datatrans.payment.exception.BackendException
import ch.datatrans.payment.exception.MELRIVELNotInstalledException
import ch.datatrans.payment.exception.TransactionException
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.features.FeatureAwareApplication

class PaymentMethodRegistrationUserFacingException : UserFacingException() {
    /**
     * errorCode and authorizationCode are set only in the BYJUNO branch of create and stay null
     * otherwise.
     */
    var errorCode: String? = null
    var authorizationCode: String? = null
    var explanationResponse: String = ""

    fun createExplanationIntent(context: Context): Intent {
        // The application context must be a FeatureAwareApplication or the cast throws; the flag
        // selects one of two hosts.
        val warningShown = (context.applicationContext as FeatureAwareApplication).isWarningShown()
        val host = if (warningShown) "https://byjuno.ch" else "http://ext-test-gw.byjuno.ch"
        val lang = context.getString(R.string.language_tag_simple)
        // The values are inserted as they are, so a null authorizationCode appears as the text
        // null in the query.
        val uri = "$host/$lang/sbb/explanation?req=$authorizationCode&res=$explanationResponse"
        return Intent(Intent.ACTION_VIEW, Uri.parse(uri))
    }

    /**
     * Returns false when throwable is null, is not a TransactionException, or belongs to another
     * payment method type.
     */
    fun isByjunoError() = (throwable as? TransactionException)?.paymentMethodType == PaymentMethodType.BYJUNO

    companion object Factory {

        fun create(
            ex: TransactionException
        ): UserFacingException = PaymentMethodRegistrationUserFacingException().apply {
            throwable = ex
            val cause = ex.cause
            // Checked in order, so a MELRIVEL-not-installed exception never reaches the BYJUNO or
            // generic branches.
            when {
                ex is MELRIVELNotInstalledException -> {
                    clientErrorCode = "TWT-4004"
                    titleRes = R.string.payment_method_melrivel_not_installed_title
                    messageRes = R.string.payment_method_melrivel_not_installed_message
                }

                ex.paymentMethodType == PaymentMethodType.BYJUNO -> {
                    explanationResponse = ex.message.orEmpty()

                    (cause as? BackendException)?.let {
                        // The codes stay null if the cause is not a BackendException or its
                        // parameters lack these keys.
                        errorCode = it.parameters?.get("byjunoAcqErrorCode")
                        authorizationCode = it.parameters?.get("byjunoAcqAuthorizationCode")
                    }
                    // Example: errorCode "8" gives BYJ-8 and the under-legal-age message, while a
                    // null code gives BYJ-null and, like any unlisted code, the credit-rating
                    // message.
                    clientErrorCode = "BYJ-$errorCode"
                    titleRes = R.string.error_generic_title
                    messageRes = when (errorCode) {
                        "4" -> R.string.payment_method_monthly_billing_error_invalid_address
                        "8" -> R.string.payment_method_monthly_billing_error_under_legal_age
                        "10" -> R.string.payment_method_monthly_billing_error_cannot_identify_at_address
                        "11" -> R.string.payment_method_monthly_billing_error_outside_ch
                        "13" -> R.string.payment_method_monthly_billing_error_system_maintenance
                        else -> R.string.payment_method_monthly_billing_error_credit_rating
                    }
                }

                else -> {
                    val errorCode = (cause as? BackendException)?.errorCode
                    // Example: a BackendException cause with code 1403 gives DTR-1403, and any
                    // other cause gives DTR-8000.
                    clientErrorCode = if (errorCode == null) "DTR-8000" else "DTR-$errorCode"
                    titleRes = R.string.registration_title_zahlungsmittel

                    val icc = arrayOf(
                        PaymentMethodType.VISA,
                        PaymentMethodType.MASTER_CARD,
                        PaymentMethodType.AMEX,
                        PaymentMethodType.DINERS_CLUB
                    ).contains(ex.paymentMethodType)
                    // The 3-D Secure message needs both a card type and code 1403; a non-card
                    // method with 1403 gets the generic failure message.
                    messageRes =
                        if (icc && errorCode == 1403) R.string.payment_registration_error_3dsecure
                        else R.string.registration_label_zahlungsmittle_failed
                }
            }
            // Runs after whichever branch matched, so each created exception is logged with its
            // stack trace.
            Log.w("PaymentRegistration", ex.message, ex)
        }
    }
}
