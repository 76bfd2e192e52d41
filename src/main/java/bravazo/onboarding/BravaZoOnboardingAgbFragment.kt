/*
 * Runs the terms step of BravaZo onboarding as a sheet with a terms checkbox, links that open the
 * terms and privacy texts in web view dialogs, an offers switch and a submit button. The switch
 * and the visibility of its section follow the view model's offers state. Only toggles made by the
 * user go back to the view model. On submit the view model records acceptance and sends the offers
 * choice, then the fragment opens the permissions step, the travel card step or closes, checked in
 * that order.
 */
package bravazo.onboarding

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding2.TermsBinding
import app.data.MobservRepository
import app.extensions.showDialog
import androidx.appcompat.widget.Toolbar
import app.preferences.PaymentPrefs
import app.preferences.UserAccountStore
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenResumed
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoOnboardingTermsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTermsAndConditionsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PrivacyPolicyScreen
import ch.sbb.mobile.android.vnext.featureeasyride.R
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import tracking.AtiTrackingHelper
import webview.dialog.WebViewDialogFragment

/**
 * BravaZo onboarding step to accept the AGBs.
 */
class BravaZoOnboardingAgbFragment : SheetFragment<TermsBinding>(R.layout.fragment_easy_ride_onboarding_agb) {

    /**
     * Lazy because requireContext() only works once the fragment is attached; the same store goes
     * to the view model factory and to the travel card check in onSubmitClicked.
     */
    private val accountPreferences: UserAccountStore by lazy { UserAccountStore.get(requireContext()) }

    /**
     * The factory lambda runs on first access, which is the collectWhenResumed call in
     * onViewCreated.
     */
    private val viewModel by viewModels<BravaZoOnboardingAgbViewModel> {
        BravaZoOnboardingAgbViewModel.OffersViewModelFactory(
            mobservRepository = MobservRepository.get(requireContext()),
            accountPreferences = accountPreferences,
            bravaZoPreferences = PaymentPrefs.get(requireContext())
        )
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, not only when the fragment is first shown.
        AtiTrackingHelper.get(requireContext()).trackScreen(BravaZoOnboardingTermsScreen)
    }

    override fun createBinding(view: View) = TermsBinding.bind(view)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (getDialogHost()?.view?.findViewById<View>(R.id.toolbar) as? Toolbar)?.title = getString(R.string.title_agbs_confirm)
        with(binding) {
            // Submit stays disabled until onAgbCheckedChanged sees the checkbox ticked, and is
            // disabled again when it is unticked.
            submitButton.isEnabled = false
            termsCheckbox.addListener { checkbox, _, _ -> onAgbCheckedChanged(checkbox) }
            termsButton.setOnClickListener { showAgbDialog(it) }
            privacyPolicyButton.setOnClickListener { showPrivacyDialog(it) }

            // Example: offers already on, not changed by the user and no forced decision hides the
            // section. After any user toggle, changedByUser is true and the section stays visible,
            // so switching offers back on does not make the switch vanish under the user's finger.
            viewLifecycleOwner.collectWhenResumed(viewModel.offersState) { offersState ->
                adsSwitch.isChecked = offersState.offersEnabled
                // hide the ads section when offers are already enabled and no decision is required
                adsSection.isVisible = !(offersState.offersEnabled && !offersState.changedByUser && !offersState.forceDecision)
            }

            adsSwitch.addOnToggleListener { _, checked, fromUser ->
                onOffersSwitchChanged(checked, fromUser)
            }
            submitButton.setOnClickListener { onSubmitClicked(it) }
        }
    }

    private fun showAgbDialog(view: View) {
        val dialog = WebViewDialogFragment.newInstanceWithRes(
            R.string.bravazo_agb_title,
            R.string.text_bravaZo,
            BravaZoTermsAndConditionsScreen
        )
        showDialog(dialog, WebViewDialogFragment.className)
    }

    private fun showPrivacyDialog(view: View) {
        val dialog = WebViewDialogFragment.newInstanceWithRes(
            R.string.label_privacy,
            R.string.text_privacy, PrivacyPolicyScreen
        )
        showDialog(dialog, WebViewDialogFragment.className)
    }

    private fun onSubmitClicked(view: View) {
        // Acceptance is recorded before navigating; the consent request runs in an
        // application-wide scope, so it still finishes after this fragment is replaced or
        // dismissed.
        viewModel.acceptAgbAndSubmit()
        //check whether there is missing permissions, travelcard, etc
        val context = requireContext()
        // Missing permissions take priority; the travel card step is offered only once no
        // permissions are needed, and the sheet closes only when neither is needed.
        when {
            BravaZoOnboardingPermissionsFragment.needsPermissions(context) ->
                replaceContent(
                    BravaZoOnboardingPermissionsFragment.newInstance(),
                    BravaZoOnboardingPermissionsFragment.getTag(),
                    listOf(binding.submitButton)
                )

            BravaZoOnboardingTravelCardFragment.isTravelCardSetupNeeded(accountPreferences) ->
                replaceContent(
                    BravaZoOnboardingTravelCardFragment.newInstance(),
                    BravaZoOnboardingTravelCardFragment.tag,
                    listOf(binding.submitButton)
                )

            else -> popParentBackStackOrDismiss()
        }
    }

    private fun onAgbCheckedChanged(
        checkbox: SbbCheckbox
    ) {
        with(binding) {
            submitButton.isEnabled = checkbox.isChecked
        }
    }

    private fun onOffersSwitchChanged(checked: Boolean, fromUser: Boolean) {
        // The collector also sets isChecked in code; ignoring those toggles keeps them from
        // marking the state as changed by the user.
        if (fromUser) {
            viewModel.setOffersEnabled(checked)
        }
    }

    companion object {
        /**
         * The class is named, so canonicalName is not null here.
         */
        val tag: String = BravaZoOnboardingAgbFragment::class.java.canonicalName!!

        fun createFragment() = BravaZoOnboardingAgbFragment()
    }
}
