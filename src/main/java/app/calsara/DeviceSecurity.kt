/*
 * Stateless helpers over Android system services that decide which local authentication the device
 * offers: fingerprint permission and enrollment, a secure lock screen, and launching the system
 * screen that confirms the device credential. Each check queries the system anew on every call.
 */
package app.calsara

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.core.hardware.fingerprint.FingerprintManagerCompat
import ch.sbb.spc.R

object DeviceSecurity {

    @JvmStatic
    fun hasFingerprintPermission(context: Context?): Boolean {
        // A null context throws NullPointerException through the !! rather than returning false.
        return ContextCompat.checkSelfPermission(
            context!!,
            Manifest.permission.USE_FINGERPRINT
        ) == PackageManager.PERMISSION_GRANTED
    }

    @JvmStatic
    fun isFingerprintEnrolled(context: Context?): Boolean {
        val fingerPrintManager = FingerprintManagerCompat.from(context!!)
        // Without fingerprint hardware the result is false, and enrollment is not queried.
        return if (!fingerPrintManager.isHardwareDetected) {
            false
        } else fingerPrintManager.hasEnrolledFingerprints()
    }

    @JvmStatic
    fun isKeyguardSecure(context: Context): Boolean {
        val keyguardManager = context.getSystemService(Activity.KEYGUARD_SERVICE) as KeyguardManager
        return keyguardManager.isKeyguardSecure
    }

    @JvmStatic
    fun isFingerprintApiSupported(): Boolean {
        // Returns true on every device, without any check.
        return true
    }

    @JvmStatic
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun startDeviceCredentialIntent(
        activity: Activity,
        requestCode: Int,
        screenLockInfoText: String?
    ): Boolean {
        val mgr = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // The system returns null when no secure lock screen is set. Then nothing starts and false
        // is returned; otherwise the outcome arrives in the activity's onActivityResult under
        // requestCode.
        val intent = mgr.createConfirmDeviceCredentialIntent(
            activity.getString(R.string.screen_lock_title),
            screenLockInfoText
        )
        return if (intent != null) {
            activity.startActivityForResult(intent, requestCode)
            true
        } else {
            false
        }
    }

}
