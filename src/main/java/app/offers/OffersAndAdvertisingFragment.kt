/*
 * Shows a settings screen with two switches. The in-app advertising switch reads and writes app
 * preferences directly. The email or postal offers switch is driven by a view model built from the
 * repository and the account store: its state flow sets visibility, enabled state, the loading
 * indicator and an inline error with retry, and its error flow opens an error dialog whose
 * positive result triggers a reload. Toggling either switch resets the tracking helper, and the
 * screen is tracked again on resume and when the web view dialog reports a dismissal.
 */
package app.offers

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.transition.TransitionManager
import app.binding.ProfileSettingsBinding
import app.data.MobservRepository
import app.extensions.showDialog
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.tabs.BaseBindingFragment
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.OffersAndAdvertisingScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PrivacyPolicyScreen
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import tracking.AtiTrackingHelper
import webview.dialog.WebViewDialogFragment

class OffersAndAdvertisingFragment :
    BaseBindingFragment<ProfileSettingsBinding>(R.layout.fragment_offers_and_advertising) {

    companion object {
        private val className = OffersAndAdvertisingFragment::class.java.canonicalName!!
        /**
         * The key is derived from this class's canonical name, and the same key is used both to
         * open the error dialog and to listen for its result.
         */
        private val errorDialogRequestKey = "${className}REQUEST_KEY_ERROR_DIALOG"

        fun getClassName() = className
        fun createFragment() = OffersAndAdvertisingFragment()
    }

    /**
     * These are lazy because requireContext() throws before the fragment is attached, so the first
     * access must come after attachment.
     */
    private val offersSettings by lazy { UserAccountStore[requireContext()] }
    private val profileSettings by lazy { AppPreferences[requireContext()] }
    private val navigator by lazy { AtiTrackingHelper[requireContext()] }
    private val viewModel: OffersAndAdvertisingViewModel by viewModels {
        OffersAndAdvertisingViewModel.ViewModelFactory(MobservRepository[requireContext()], offersSettings)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tracks this screen again once the privacy web view dialog reports a dismissal, because
        // that dialog is opened with PrivacyPolicyScreen.
        setFragmentResultListener("REQUEST_KEY_WEBVIEW_DIALOG") { _, result ->
            if (result.containsKey("RESULT_KEY_DISMISS")) {
                navigator.trackScreen(OffersAndAdvertisingScreen)
            }
        }
        setFragmentResultListener(errorDialogRequestKey) { _, result ->
            val clickResult = result.getInt("KEY_ERROR_DIALOG_RESULT")
            when (clickResult) {
                // 1: the user asked to retry from the error dialog
                ErrorDialog.ERROR_DIALOG_POSITIVE -> viewModel.loadEmailOrPostalOffers()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        navigator.trackScreen(OffersAndAdvertisingScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupSwitch()
        setupOffers()
    }

    override fun createBinding(view: View): ProfileSettingsBinding = ProfileSettingsBinding.bind(view)

    private fun setupSwitch() {
        binding.inAppAdvertisingSwitch.apply {
            // The stored value is set before the listener is added, so this initial assignment is
            // not written back to preferences.
            isChecked = profileSettings.isAdvertisementEnabled
            // Each toggle is persisted, with no isUserAction check, unlike the offers switch
            // below.
            addOnToggleListener { _, isChecked, _ ->
                profileSettings.setAdvertisementEnabled(isChecked)
                navigator.reset()
            }
        }
    }

    private fun setupOffers() {
        // The offers section is shown only for accounts with a CalsaRa id.
        binding.emailOrPostalOffersGroup.isVisible = offersSettings.hasCalsaRaId()

        collectWhenStarted(viewModel.uiStateFlow) { uiState ->
            TransitionManager.beginDelayedTransition(binding.emailOrPostalOffersContainer)

            val areSwitchesVisible = uiState is OffersState.ShowSwitch
            // The switch is enabled only in ShowSwitch when not loading. For example,
            // ShowSwitch(isChecked = true, isLoading = true) shows the divider and the privacy
            // link but disables the switch and shows the spinner.
            binding.emailOrPostalOffersSwitch.isEnabled = areSwitchesVisible && !uiState.isLoading
            binding.emailOrPostalOffersDivider.isVisible = areSwitchesVisible
            binding.emailOrPostalOffersPrivacy.isVisible = areSwitchesVisible
            binding.emailOrPostalOffersLoadingIndicator.isVisible = uiState.isLoading

            if (uiState is OffersState.ShowSwitch) {
                binding.emailOrPostalOffersSwitch.showContent()
                binding.emailOrPostalOffersSwitch.isChecked = uiState.isChecked
            } else if (uiState is OffersState.ShowError) {
                val uiError = uiState.exception.toUiError()
                // While a reload is in progress, the inline error is not shown again.
                if (!uiState.isLoading) {
                    // The error is posted to the view's queue, so it runs after this collection
                    // callback returns. The retry button is forced on and calls the same load as
                    // the dialog retry.
                    binding.emailOrPostalOffersSwitch.post {
                        binding.emailOrPostalOffersSwitch.showError(uiError.copy(showRetry = true)) {
                            viewModel.loadEmailOrPostalOffers()
                        }
                    }
                }
            }
        }
        // Errors are collected only while the fragment is resumed, so the dialog is shown only
        // while the screen is in the foreground.
        collectWhenResumed(viewModel.errors) {
            showDialog(ErrorDialog.create(errorDialogRequestKey, it.toUiError()), ErrorDialog.TAG)
        }

        binding.emailOrPostalOffersPrivacy.setOnClickListener {
            showDialog(
                WebViewDialogFragment.newInstanceWithRes(R.string.label_privacy, R.string.text_privacy, screen = PrivacyPolicyScreen),
                WebViewDialogFragment.className
            )
        }

        binding.emailOrPostalOffersSwitch.addOnToggleListener { _, isChecked, isUserAction ->
            if (isUserAction) {
                viewModel.setEmailOrPostalOffersEnabled(isChecked)
                navigator.reset()
            }
        }
    }
}
