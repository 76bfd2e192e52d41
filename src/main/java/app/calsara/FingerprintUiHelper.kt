/*
 * Runs one fingerprint authentication through FingerprintManagerCompat and shows its progress on
 * an ImageView and a TextView, reporting the final result to a FingerprintListener. startListening
 * creates a CancellationSignal and registers this object as the callback. stopListening cancels
 * the signal and sets the stopped flag, which holds back later error delivery. Errors, failures
 * and help messages show a warning state that reverts to the default hint after a delay. A hard
 * error or a success reaches the listener only after a further delay. Instances are built through
 * the nested Factory.
 */
package app.calsara

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import androidx.core.os.CancellationSignal
import ch.sbb.spc.R
import org.slf4j.LoggerFactory

/**
 * UI helper for fingerprint authentication.
 */
public class FingerprintUiHelper private constructor(
    private val fingerprintManager: FingerprintManagerCompat,
    private val icon: ImageView,
    private val errorTextView: TextView,
    private val spcFingerprintUIHelperListener: FingerprintListener,
) : FingerprintManagerCompat.AuthenticationCallback() {
    /**
     * Captured when the helper is built, so resetUi restores the icon and text colour that the
     * views had at that moment.
     */
    private val defaultIcon: Drawable = icon.drawable
    private val defaultTextColor = errorTextView.currentTextColor
    private var cancellationSignal: CancellationSignal? = null
    private var stopped: Boolean = false
    private var resetIconRunnable = Runnable { resetUi() }

    private fun resetUi() {
        errorTextView.setTextColor(defaultTextColor)
        errorTextView.text = errorTextView.resources.getString(R.string.fingerprint_hint)
        icon.setImageDrawable(defaultIcon)
    }

    /**
     * Checks stopped again at delivery time, so calling stopListening during the delay stops the
     * error from reaching the listener.
     */
    private fun deliverError(
        errorCode: Int,
        sequence: CharSequence?,
    ) {
        if (!stopped) {
            spcFingerprintUIHelperListener.onFingerprintError(errorCode, sequence)
        }
    }

    private fun notifySuccess() {
        spcFingerprintUIHelperListener.onFingerprintSuccess()
    }

    private fun showError(sequence: CharSequence?) {
        icon.setImageResource(R.drawable.ic_fingerprint_error)
        errorTextView.text = sequence
        errorTextView.setTextColor(
            errorTextView.resources.getColor(R.color.calsara_fingerprint_warning_color, null),
        )
        // Removing the pending reset first means each new message restarts the 1600 ms timer
        // instead of being cleared early by an older one.
        errorTextView.removeCallbacks(resetIconRunnable)
        errorTextView.postDelayed(resetIconRunnable, ERROR_RESET_DELAY_MS)
    }

    override fun onAuthenticationError(
        errorCode: Int,
        sequence: CharSequence?,
    ) {
        LOG.error("fingerprint authentication error")
        if (!stopped) {
            showError(sequence)
            // The listener hears about the error 1600 ms later, once the warning has been on
            // screen. An error that arrives after stopListening is ignored completely.
            icon.postDelayed({ deliverError(errorCode, sequence) }, ERROR_RESET_DELAY_MS)
        }
    }

    override fun onAuthenticationFailed() {
        LOG.error("fingerprint authentication failed")
        // A fingerprint that is not recognized only updates the UI. The listener is not told, and
        // authentication keeps listening.
        showError(icon.resources.getString(R.string.fingerprint_not_recognized))
    }

    override fun onAuthenticationHelp(
        helpCode: Int,
        sequence: CharSequence?,
    ) {
        LOG.info("fingerprint authentication help")
        showError(sequence)
    }

    override fun onAuthenticationSucceeded(result: FingerprintManagerCompat.AuthenticationResult?) {
        LOG.info("fingerprint authentication ok")
        // Cancels any pending reset so the success state is not replaced by the hint. The listener
        // is notified 1300 ms later, and the stopped flag is not checked for this.
        errorTextView.removeCallbacks(resetIconRunnable)
        icon.setImageResource(R.drawable.ic_fingerprint_success)
        errorTextView.setTextColor(
            errorTextView.resources.getColor(R.color.calsara_fingerprint_success_color, null),
        )
        errorTextView.text = errorTextView.resources.getString(R.string.fingerprint_success)
        icon.postDelayed({ notifySuccess() }, SUCCESS_DELAY_MS)
    }

    public fun isFingerprintAvailable(): Boolean {
        // Both hardware and at least one enrolled fingerprint are required. If either is missing,
        // startListening does nothing.
        val isAvailable =
            (fingerprintManager.isHardwareDetected())
                && fingerprintManager.hasEnrolledFingerprints()
        LOG.info("fingerprint isAvailable $isAvailable")
        return isAvailable
    }

    public fun startListening(cryptoObject: FingerprintManagerCompat.CryptoObject?) {
        if (!isFingerprintAvailable()) {
            return
        }
        LOG.info("listen fingerprint authentication")
        // A new signal is made for each call, and stopped is cleared so errors from this session
        // are delivered again.
        cancellationSignal = CancellationSignal()
        stopped = false
        fingerprintManager.authenticate(
            cryptoObject, 0, cancellationSignal, this, null,
        )
        icon.setImageDrawable(defaultIcon)
    }

    public fun stopListening() {
        LOG.info("stop fingerprint authentication")
        // Does nothing when no session is active, so repeated calls are harmless, and stopped is
        // set only when a signal was cancelled.
        cancellationSignal?.let {
            stopped = true
            it.cancel()
            cancellationSignal = null
        }
    }

    /**
     * Factory for creating [FingerprintUiHelper] instances.
     */
    public class Factory(private val fingerPrintManager: FingerprintManagerCompat) {
        /**
         * Creates a new [FingerprintUiHelper] for the specific fingerprint manager.
         */
        public fun create(
            icon: ImageView,
            errorTextView: TextView,
            listener: FingerprintListener,
        ): FingerprintUiHelper {
            return FingerprintUiHelper(fingerPrintManager, icon, errorTextView, listener)
        }
    }

    public companion object {
        private val LOG = LoggerFactory.getLogger(FingerprintUiHelper::class.java)
        private const val ERROR_RESET_DELAY_MS = 1600L
        private const val SUCCESS_DELAY_MS = 1300L
    }
}
