/*
 * Settings screen with two switches backed by UserAccountStore. Quick buy is saved directly on
 * every toggle, while the biometric switch goes through checks. Turning biometrics on saves the
 * flag only if BiometricAuth can authenticate; otherwise it reverts the switch and shows an error
 * dialog. The dialog's positive result, received by the listener registered in onCreate, opens the
 * system settings. Turning biometrics off needs a biometric prompt first, and the screen is
 * tracked on each resume.
 */
package ticketing.settings

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import app.biometric.BiometricAuth
import app.binding.SettingsBinding
import app.extensions.showDialog
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TicketingSettingsScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import tracking.AtiTrackingHelper

class TicketingSettingsFragment : BaseBindingFragment<SettingsBinding>(R.layout.fragment_ticketing_settings) {

    companion object {
        /**
         * The !! holds because canonicalName is null only for local or anonymous classes, and this
         * is a top-level class.
         */
        val CANONICAL_CLASS_NAME: String = TicketingSettingsFragment::class.java.canonicalName!!

        fun newInstance() = TicketingSettingsFragment()
    }

    /**
     * The store is resolved on first use, since requireContext throws until the fragment is
     * attached.
     */
    private val settingsLazy = lazy { UserAccountStore.get(requireContext()) }
    private val settings by settingsLazy

    private fun uncheckBiometricSwitch() {
        binding.biometricAuthSwitch.isChecked = false
        settings.setFingerprintAllowed(false)
    }

    private fun enableBiometricAuth() {
        if (BiometricAuth.canAuthenticate(requireContext())) {
            settings.setFingerprintAllowed(true)
        } else {
            binding.biometricAuthSwitch.isChecked = false
            // The dialog's request key must match the key onCreate listens on; changing one
            // without the other stops the settings shortcut from working.
            showDialog(
                ErrorDialog.create(
                    "REQUEST_KEY_BIOMETRICS_NOT_SET_UP",
                    UiError(
                        titleRes = R.string.label_auth_failed_resolvable,
                        messageRes = R.string.auth_biometric_not_set_up,
                        code = "VXA-7021",
                        showRetry = false
                    ),
                    R.string.label_settings
                ),
                ErrorDialog.TAG
            )
        }
    }

    private fun showDeactivateBiometricDialog() {
        // Deactivation asks for biometric authentication first. Success and error both clear the
        // switch and the stored flag, while onFailure only sets the switch back on and leaves the
        // stored flag as it was.
        BiometricAuth.authenticate(this, R.string.auth_biometric_dialog_description_deactivate, object : BiometricAuth.AuthResultCallback {
            override fun onSuccess() = uncheckBiometricSwitch()
            override fun onError(errorMsg: String) = uncheckBiometricSwitch()
            override fun onFailure(errorMsg: String) {
                binding.biometricAuthSwitch.isChecked = true
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The error dialog's positive button leads to the system settings
        setFragmentResultListener("REQUEST_KEY_BIOMETRICS_NOT_SET_UP") { _, result ->
            when (result.getInt("KEY_ERROR_DIALOG_RESULT")) {
                ErrorDialog.ERROR_DIALOG_POSITIVE -> startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
    }

    override fun onResume() {
        super.onResume()

        AtiTrackingHelper.get(requireContext()).trackScreen(TicketingSettingsScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.quickbuySwitch.isChecked = settings.isQuickBuyAllowed()
        binding.quickbuySwitch.addOnToggleListener { _, isChecked, _ ->
            settings.setQuickBuyAllowed(isChecked)
        }

        binding.biometricAuthSwitch.run {
            isVisible = BiometricAuth.isAvailable(requireContext())
            isChecked = settings.isFingerprintAllowed()
            // Toggles not flagged as user interaction return early, so only user-flagged changes
            // start the enable or deactivate flow.
            addOnToggleListener { _, isChecked, isUserInteraction ->
                if (!isUserInteraction) return@addOnToggleListener

                if (isChecked) {
                    enableBiometricAuth()
                } else {
                    showDeactivateBiometricDialog()
                }
            }
        }
    }

    override fun createBinding(view: View): SettingsBinding {
        return SettingsBinding.bind(view)
    }

}
