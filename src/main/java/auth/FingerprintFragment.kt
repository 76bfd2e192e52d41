/*
 * Runs a fingerprint check inside a dialog. The caller puts the request ID and an optional info
 * text into the arguments under the companion keys, and sets the callback before showing the
 * dialog. Each onResume starts a new authentication with a fresh CancellationSignal, and onPause
 * cancels it, so the reader is active only while the dialog is in the foreground. Every outcome is
 * passed to the callback together with the request ID.
 */
package auth

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import androidx.fragment.app.DialogFragment
import app.calsara.ActivationCallback
import ch.sbb.spc.R

/**
 * Asks for the fingerprint of the request in its arguments and hands the outcome to the callback:
 * success, error (with the reader's message) or, when the user cancels, a warning.
 */
class FingerprintFragment : DialogFragment() {

    companion object {
        const val requestIdKey = "requestId"
        const val infoTextKey = "infoText"
    }

    /**
     * Not kept in the arguments, so a fragment recreated by the system has no callback and its
     * outcomes go nowhere until setCallback is called again.
     */
    private var callback: ActivationCallback? = null
    private var cancellationSignal: CancellationSignal? = null

    fun setCallback(callback: ActivationCallback) {
        this.callback = callback
    }

    private val requestId: String? get() = arguments?.getString(requestIdKey)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString(infoTextKey) ?: getString(R.string.fingerprint_hint))
            .setNegativeButton(android.R.string.cancel) { _, _ -> callback?.onWarning(requestId) }
            .create()

    override fun onResume() {
        super.onResume()
        val signal = CancellationSignal().also { cancellationSignal = it }
        // No CryptoObject is bound, so a successful result only confirms the user; a null handler
        // delivers the callbacks on the main looper.
        FingerprintManagerCompat.from(requireContext()).authenticate(null, 0, signal, object : FingerprintManagerCompat.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
                // dismissAllowingStateLoss is used because the result can arrive after the
                // fragment's state has been saved.
                dismissAllowingStateLoss()
                callback?.onSuccess(requestId)
            }

            override fun onAuthenticationError(errMsgId: Int, errString: CharSequence?) {
                // Cancelling in onPause also produces an error callback; this check stops that
                // from dismissing the dialog or being reported as an error.
                if (signal.isCanceled) return
                dismissAllowingStateLoss()
                callback?.onError(requestId, errMsgId, errString)
            }
        }, null)
    }

    override fun onPause() {
        cancellationSignal?.cancel()
        super.onPause()
    }
}
