/*
 * Wraps the AndroidX BiometricPrompt for weak-class biometrics. Two checks ask BiometricManager
 * about the device, and authenticate builds a prompt from string resources and forwards its
 * outcome to an AuthResultCallback on the main executor. Outcomes that arrive after the presenting
 * fragment has stopped being visible are dropped. Missing enrolment is reported through onError,
 * and every other error, including a cancel, is reported through onFailure.
 */
package app.biometric

import android.content.Context
import androidx.annotation.StringRes
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ch.sbb.mobile.android.vnext.common.R

object BiometricAuth {

    interface AuthResultCallback {
        fun onSuccess()
        fun onFailure(error: String)
        fun onError(error: String)
    }

    /**
     * Returns true for every status except no-hardware, so it is also true when nothing is
     * enrolled or the sensor is temporarily unavailable.
     */
    fun isAvailable(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
    }

    /**
     * Stricter than isAvailable: true only when the manager reports BIOMETRIC_SUCCESS for weak
     * biometrics.
     */
    fun canAuthenticate(context: Context): Boolean {
        val biometricManager = BiometricManager.from(context)
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS
    }

    fun authenticate(
        fragment: Fragment,
        @StringRes descriptionRes: Int,
        authResultCallback: AuthResultCallback
    ) {
        val context = fragment.requireContext()
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(context.getString(R.string.auth_biometric_dialog_title))
            .setSubtitle(context.getString(R.string.auth_biometric_dialog_subtitle))
            .setDescription(context.getString(descriptionRes))
            .setNegativeButtonText(context.getString(R.string.cancel))
            .build()

        BiometricPrompt(
            fragment,
            ContextCompat.getMainExecutor(context),
            object : BiometricPrompt.AuthenticationCallback() {

                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    // Abort if the presenting fragment is no longer showing
                    if (!fragment.isVisible) return

                    val errorMessage = errString.toString()
                    // Nothing enrolled is the one case routed to onError, so callers can tell a
                    // setup problem apart from an aborted attempt.
                    if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                        authResultCallback.onError(errorMessage)
                    } else {
                        // When the error text equals the cancel label used as the negative button
                        // above, a user-cancel message replaces it. Any other error text is passed
                        // through unchanged.
                        authResultCallback.onFailure(
                            if (errString == context.getString(R.string.cancel)) context.getString(R.string.fingerprint_error_user_canceled) else errorMessage
                        )
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    // Abort if the presenting fragment is no longer showing
                    if (!fragment.isVisible) return

                    authResultCallback.onSuccess()
                }
            }).authenticate(promptInfo)
    }
}
