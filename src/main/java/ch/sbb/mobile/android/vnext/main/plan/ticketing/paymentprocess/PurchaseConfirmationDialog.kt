/*
 * Shows a full-screen dialog where a logged-in user confirms a purchase and chooses quick buy and
 * biometric recheck. It shares an activity-scoped LoggedInPurchaseProcessViewModel with the rest
 * of the purchase process. It renders that model's flows and passes both checkbox states to
 * confirmWithOptions. When the verify flow emits, a biometric prompt runs, and success calls
 * verifyWithoutDuplicates. Error dialogs report back through fragment results under the companion
 * request keys; their listeners are registered in onCreate and either close the purchase or open
 * settings.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import app.biometric.BiometricAuth
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PurchaseConfirmationDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.uicomponents.model.UiError
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import app.commuting2.TripManager
import app.data.MobservRepository
import app.binding.ConfirmPurchaseBinding
import app.extensions.showDialog
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setEnabledRecursively
import app.ui.helpers.setLoading
import navigation.Section
import navigation.SectionChangeListener
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ticketing.settings.TicketingSettingsFragment
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import tracking.AtiTrackingHelper
import app.ui.viewmodel.LazyViewModel

internal class PurchaseConfirmationDialog : BaseDialogFragment<ConfirmPurchaseBinding>() {

    // View model scoped to the hosting activity
    private val viewModel: LoggedInPurchaseProcessViewModel by LazyViewModel.create(
            LazyViewModel.packageName + ".SCOPED:" + LoggedInPurchaseProcessViewModel::class.java.canonicalName,
            LoggedInPurchaseProcessViewModel::class,
            { requireActivity() }
    ) {
        // The factory runs only on first access; because the owner is requireActivity(), later
        // dialogs in the same activity reuse the existing view model.
        val context = requireContext()
        LoggedInPurchaseProcessViewModel.Factory(
                MobservRepository.get(context),
                TicketsDbTable(context),
                ConnectionsDbTable(context),
                TripManager.get(context),
                UserAccountStore.get(requireContext()),
                AppPreferences.get(requireContext()),
                AtiTrackingHelper.get(context),
                requireActivity()
        )
    }

    /**
     * Reacts only when the user ticks the box, so the initial value set in onViewCreated never
     * triggers the capability check.
     */
    private fun onBiometricCheckChanged(checkbox: SbbCheckbox, selection: SbbCheckbox.SelectionState, isUserInteraction: Boolean) {
        if (isUserInteraction && checkbox.isChecked) {
            val canAuthenticate = BiometricAuth.canAuthenticate(requireContext())
            if (!canAuthenticate) {
                // Unchecking keeps confirmWithOptions from asking for a biometric recheck that
                // this device cannot perform.
                checkbox.isChecked = false
                showBiometricNotSetUpDialog()
            }
        }
    }

    /**
     * Both error and failure report under requestKeyBiometricsAborted, so either dismissal closes
     * the purchase through the listener registered in onCreate.
     */
    private fun showBiometricAuthDialog() {
        BiometricAuth.authenticate(this, R.string.auth_biometric_dialog_description, object : BiometricAuth.AuthResultCallback {
            override fun onSuccess() {
                viewModel.verifyWithoutDuplicates()
            }

            // Offers only a settings button, while onFailure also offers cancel; both lead to the
            // same result handling.
            override fun onError(errorMsg: String) {
                showDialog(ErrorDialog.create(
                        requestCode = requestKeyBiometricsAborted,
                        uiError = UiError(messageRes = R.string.label_auth_failed_resolvable, code = "VXA-7021"),
                        positiveRes = R.string.label_settings
                ), ErrorDialog.TAG)
            }

            override fun onFailure(errorMsg: String) {
                showDialog(ErrorDialog.create(
                        requestCode = requestKeyBiometricsAborted,
                        uiError = UiError(messageRes = R.string.label_auth_failed, code = "VXA-7020"),
                        positiveRes = R.string.label_settings,
                        negativeRes = R.string.label_cancel
                ), ErrorDialog.TAG)
            }
        })
    }

    /**
     * Uses its own request key because this case leaves the purchase open and only offers the
     * system settings.
     */
    private fun showBiometricNotSetUpDialog() {
        showDialog(ErrorDialog.create(
                requestCode = requestKeyBiometricsNotSetUp,
                uiError = UiError(titleRes = R.string.label_auth_failed_resolvable, messageRes = R.string.auth_biometric_not_set_up, code = "VXA-7021"),
                positiveRes = R.string.label_settings,
                negativeRes = R.string.label_cancel
        ), ErrorDialog.TAG)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Listeners are registered in onCreate so results still arrive after the fragment is
        // recreated while an error dialog is showing. For example, pressing the settings button
        // closes the purchase and then shows ticketing settings in the profile section.
        setFragmentResultListener(requestKeyBiometricsAborted) { _, bundle ->
            viewModel.closePurchase()
            // Reads the button result under the key ErrorDialog is expected to write; any other
            // button only closes the purchase.
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                (requireActivity() as SectionChangeListener).onSectionFragmentShown(
                        Section.PROFILE,
                        TicketingSettingsFragment.newInstance(),
                        TicketingSettingsFragment.CANONICAL_CLASS_NAME
                )
            }
        }
        setFragmentResultListener(requestKeyBiometricsNotSetUp) { _, bundle ->
            if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Every dismissal, including one after a successful confirmation, ends the purchase in the
        // shared view model.
        viewModel.closePurchase()
    }

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext()).trackScreen(PurchaseConfirmationDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            viewLifecycleOwner.collectWhenStarted(viewModel.getPurchaseInfoFlow()) { info -> binding.purchaseInfo.setData(info) }
            // Once the purchase is confirmed, the inverted flow is false, so the dialog can no
            // longer be cancelled.
            viewLifecycleOwner.collectWhenStarted(viewModel.isInvertedConfirmedFlow()) { enabled ->
                setDialogCancelable(enabled)
            }
            // Disables the whole scroll content while confirmed, so the checkboxes cannot change
            // mid-purchase.
            viewLifecycleOwner.collectWhenStarted(viewModel.isConfirmedFlow()) { visible ->
                scrollView.setEnabledRecursively(!visible)
            }
            quickBuyCheckbox.isChecked = viewModel.isQuickBuyAllowed()
            val biometricAvailable = BiometricAuth.isAvailable(requireContext())
            biometricAuthCheckbox.isVisible = biometricAvailable
            // A hidden checkbox is never pre-checked, so unavailable biometrics never reach
            // confirmWithOptions as true.
            biometricAuthCheckbox.isChecked = viewModel.isNeedsRecheck() && biometricAvailable
            // Added after the initial values are set, so those assignments do not reach the
            // listener.
            biometricAuthCheckbox.addListener(listener = ::onBiometricCheckChanged)
            confirmPurchaseButton.setOnClickListener {
                viewModel.confirmWithOptions(
                        biometricAuthCheckbox.isChecked,
                        quickBuyCheckbox.isChecked
                )
            }
            // LOADING shows the spinner and also disables the button, since only ENABLED enables
            // it; for example, DISABLED gives no spinner and a disabled button.
            viewLifecycleOwner.collectWhenStarted(viewModel.getConfirmationButtonStates()) { state ->
                confirmPurchaseButton.setLoading(state == LoggedInPurchaseProcessViewModel.ConfirmationButtonState.LOADING)
                confirmPurchaseButton.isEnabled = state == LoggedInPurchaseProcessViewModel.ConfirmationButtonState.ENABLED
            }
            // Collected only while resumed, so the system prompt is not started while the dialog
            // is in the background.
            viewLifecycleOwner.collectWhenResumed(viewModel.getVerifyFlow()) { showBiometricAuthDialog() }
        }
    }

    override val scrollView: View get() = binding.scrollView

    override fun bindView(view: View) = ConfirmPurchaseBinding.bind(view)

    override val layoutResId: Int get() = R.layout.dialog_purchase_confirmation

    override val title: String get() = getString(R.string.label_confirm_purchase)

    override val isFullScreen: Boolean get() = true

    /**
     * Reads the current flow value at call time, so cancelability tracks the confirmation state
     * without a separate field.
     */
    override fun isCancelable(): Boolean = viewModel.isInvertedConfirmedFlow().value

    override val isLoading: Boolean get() = !viewModel.isInvertedConfirmedFlow().value

    companion object {

        /**
         * A named class always has a canonical name, so the assertion cannot fail here.
         */
        private val CANONICAL_NAME = PurchaseConfirmationDialog::class.java.canonicalName!!

        val TAG: String
            get() = CANONICAL_NAME

        /**
         * Prefixing with the class name keeps these keys distinct from other fragment result keys
         * in the same host.
         */
        private val requestKeyBiometricsAborted = "${CANONICAL_NAME}REQUEST_KEY_BIOMETRICS_ABORTED"
        private val requestKeyBiometricsNotSetUp = "${CANONICAL_NAME}REQUEST_KEY_BIOMETRICS_NOT_SET_UP"

        fun newInstance() = PurchaseConfirmationDialog()
    }

}
