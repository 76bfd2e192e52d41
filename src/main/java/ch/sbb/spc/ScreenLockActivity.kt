/*
 * Runs one reauthentication prompt and reports the outcome to the activity that started it.
 * onCreate reads the extras and starts either the device screen-lock credential screen or a
 * FingerprintFragment. The outcome comes back through onActivityResult or the ActivationCallback
 * methods, each of which stores a result and finishes. Results use RESULT_OK with success,
 * errorCode and message extras: 0 for success, 20002 for cancel, 20005 when no method applies and
 * 20006 for failure. onWarning alone returns RESULT_CANCELED without data.
 */
package ch.sbb.spc

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.calsara.ActivationCallback
import app.calsara.DeviceSecurity
import auth.FingerprintFragment
import org.slf4j.LoggerFactory

class ScreenLockActivity : FragmentActivity(), ActivationCallback {

    companion object {
        private val LOG = LoggerFactory.getLogger(CustomTabActivity::class.java)
        private const val REQUEST_CODE = 23
        private const val REQUEST_PAUSED_KEY = "REQUEST_PAUSED"
    }

    private var useScreenLock = false
    private var useFingerprintLock = false
    var requestId: String? = null
    var screenLockInfoText: String? = null
    /**
     * Passes requestId and screenLockInfoText to the fragment as arguments and registers this
     * activity as its ActivationCallback.
     */
    private fun showFingerprintFragment() {
        LOG.info("open fingerprint fragment")
        FingerprintFragment().apply {
            arguments = Bundle().apply {
                putString(FingerprintFragment.requestIdKey, requestId)
                putString(FingerprintFragment.infoTextKey, screenLockInfoText)
            }
            setCallback(this@ScreenLockActivity)
        }.show(supportFragmentManager, "FingerprintFragment")
    }

    private fun setResultData(requestId: String, success: Boolean, errorCode: Int, message: String?) {
        val result = Intent()
        result.putExtra("requestId", requestId)
        result.putExtra("success", success)
        result.putExtra("errorCode", errorCode)
        result.putExtra("message", message)
        setResult(Activity.RESULT_OK, result)
    }

    override fun onError(requestId: String?, errorCode: Int, charSequence: CharSequence?) {
        var message = "Fingerprint authentication failed"
        charSequence?.let {
            message = charSequence.toString()
        }
        // The callback's message replaces the default only when non-null; the requestId used here
        // comes from the callback, not from the field.
        setResultData(requestId!!, false, 20006, message)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                setResultData(requestId!!, true, 0, null)
            } else {
                setResultData(requestId!!, false, 20002, "user cancelled the action")
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
        // Finishes for any request code, though only REQUEST_CODE sets a result here.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        LOG.info("Screenlock activity")

        useScreenLock = intent.getBooleanExtra("USE_SCREEN_LOCK", false)
        useFingerprintLock = intent.getBooleanExtra("USE_FINGERPRINT_LOCK", false)
        requestId = intent.getStringExtra("REQUEST_ID")
        screenLockInfoText = intent.getStringExtra("SCREEN_LOCK_INO_TEXT")

        // After recreation the flag saved in onSaveInstanceState is set, so the prompt already
        // started is not launched a second time.
        if (savedInstanceState != null && savedInstanceState.getBoolean(REQUEST_PAUSED_KEY, false)) {
            // Activity was restored from a saved state, the request was already started
        } else {
            // The REQUEST_ID extra must be present, since requestId!! throws otherwise. Screen
            // lock wins when both flags are set, and an empty id falls through to the 20005
            // result.
            if (useScreenLock && requestId!!.isNotEmpty()) {
                // The Boolean result says whether the credential screen started; on true the
                // outcome arrives later in onActivityResult with REQUEST_CODE.
                DeviceSecurity.startDeviceCredentialIntent(this, REQUEST_CODE, screenLockInfoText).apply {
                    if (!this) {
                        setResultData(requestId!!, this, 20006, "Failed to show screen lock")
                        finish()
                    }
                }
            } else if (useFingerprintLock && requestId!!.isNotEmpty()) {
                // use fingerprint
                showFingerprintFragment()
            } else {
                setResultData(requestId!!, false, 20005, "Reauth method not available")
                finish()
            }
        }
    }

    override fun onSaveInstanceState(saveInstanceState: Bundle) {
        // Always set, so any restore of this activity skips starting a new prompt.
        saveInstanceState.putBoolean(REQUEST_PAUSED_KEY, true)
        super.onSaveInstanceState(saveInstanceState)
    }

    override fun onSuccess(requestId: String?) {
        setResultData(requestId!!, true, 0, null)
        finish()
    }

    override fun onWarning(requestId: String?) {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }
}
