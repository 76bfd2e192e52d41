/*
 * Shows a full-screen dialog where the user accepts purchase terms and opts in or out of ads, then
 * reports the outcome through the fragment result API. newInstance stores a request key and a
 * PurchasePreconditionsDto as arguments, and the preconditions feed the view model factory. The
 * checkbox and switch write into the view model's acceptedTerms and wantsAds, while collectors
 * push those values back into the widgets and mappedTermsFlow decides whether submit is enabled.
 * Confirming stores a result bundle and dismisses, and onDismiss then publishes either that bundle
 * or a cancel result.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.binding.AdsSettingsBinding
import app.extensions.requireParcelable
import app.extensions.showDialog
import app.ui.helpers.collectWhenCreated
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PrivacyPolicyScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PurchaseTermsAndConditionsDialogScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TermsAndConditionsScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PurchasePreconditionsDto
import ch.sbb.mobile.android.vnext.uicomponents.views.SbbSwitch
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import tracking.AtiTrackingHelper
import webview.dialog.WebViewDialogFragment

/**
 * Dialog in which the user accepts the purchase terms and conditions and chooses whether to
 * receive ads. The outcome is delivered as a fragment result under the given request key.
 */
class PurchaseTermsAndConditionsDialog : BaseDialogFragment<AdsSettingsBinding>() {

    /**
     * Stays null unless confirmSelection ran, which is how onDismiss tells a confirmation from any
     * other way of closing.
     */
    private var resultBundle: Bundle? = null
    /**
     * The factory reads the preconditions argument lazily on first access, so the arguments must
     * contain them, as newInstance guarantees.
     */
    private val viewModel: PurchaseTermsAndConditionsViewModel by viewModels {
        val preconditions = requireArguments().requireParcelable<PurchasePreconditionsDto>(ARG_PRECONDITIONS)
        PurchaseTermsAndConditionsViewModel.ViewModelFactory(preconditions, this)
    }
    override val isFullScreen: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The instruction text differs depending on whether the terms are optional for this
        // purchase.
        binding.instructionsText.setText(if (viewModel.termsOptional) R.string.label_agbs_update else R.string.label_agbs_firstTime)

        binding.termsSection.isVisible = viewModel.termsRequired
        binding.termsCheckbox.addListener(::onTermsChecked)
        // Widget listeners write user changes into the view model, and this collector writes the
        // stored value back, so the view model holds the state and the widget mirrors it.
        viewLifecycleOwner.collectWhenCreated(viewModel.acceptedTerms) {
            binding.termsCheckbox.isChecked = it
        }
        binding.termsButton.setOnClickListener(::showTermsAndConditions)

        binding.adsSection.isVisible = viewModel.adsAvailable
        binding.adsSwitch.addOnToggleListener(::onAdsSwitchChanged)
        viewLifecycleOwner.collectWhenCreated(viewModel.wantsAds) {
            binding.adsSwitch.isChecked = it
        }
        binding.privacyPolicyButton.setOnClickListener(::showPrivacyPolicy)

        viewLifecycleOwner.collectWhenCreated(viewModel.mappedTermsFlow) {
            binding.submitButton.isEnabled = it
        }
        binding.submitButton.setOnClickListener(::confirmSelection)
    }

    private fun onTermsChecked(checkBox: SbbCheckbox, selectionState: SbbCheckbox.SelectionState, isChecked: Boolean) {
        // Takes the state from the checkbox itself and ignores the isChecked argument.
        viewModel.acceptedTerms.value = checkBox.isChecked
    }

    private fun onAdsSwitchChanged(switch: SbbSwitch, checked: Boolean, programmatic: Boolean) {
        viewModel.wantsAds.value = checked
    }

    private fun confirmSelection(@Suppress("UNUSED_PARAMETER") v: View) {
        resultBundle = bundleOf(
            KEY_RESULT_CODE to BUTTON_CONFIRM,
            KEY_RESULT_PRECONDITIONS to viewModel.buildUpdateDto()
        )
        // Dismissing leads into onDismiss, which publishes the bundle built just above.
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The request key is required; without it, the non-null assertion throws during dismissal.
        val requestKey = requireArguments().getString(ARG_REQUEST_KEY)!!
        // Back press or any dismissal without submit leaves resultBundle null, so the listener
        // receives KEY_RESULT_CODE = 0 and no preconditions; a confirmed close delivers 1 together
        // with the updated DTO.
        setFragmentResult(requestKey, resultBundle ?: bundleOf(KEY_RESULT_CODE to BUTTON_CANCEL))
    }

    override val scrollView: View get() {
        return binding.scrollView
    }

    override fun bindView(view: View): AdsSettingsBinding {
        return AdsSettingsBinding.bind(view)
    }

    override val layoutResId: Int get() = R.layout.dialog_purchase_terms_and_conditions

    override val title: String get() {
        return getString(R.string.title_agbs_confirm)
    }

    private fun showTermsAndConditions(@Suppress("UNUSED_PARAMETER") v: View) {
        // The terms HTML comes from the view model, unlike the privacy policy, which is loaded
        // from string resources.
        val dialog = WebViewDialogFragment.newHtmlInstance(getString(R.string.title_agbs_normal), viewModel.content, TermsAndConditionsScreen)
        showDialog(dialog, WebViewDialogFragment.className)
    }

    private fun showPrivacyPolicy(@Suppress("UNUSED_PARAMETER") v: View) {
        val dialog = WebViewDialogFragment.newInstanceWithRes(R.string.label_privacy, R.string.text_privacy, PrivacyPolicyScreen)
        showDialog(dialog, WebViewDialogFragment.className)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen is tracked again each time the dialog comes back to
        // the foreground.
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(PurchaseTermsAndConditionsDialogScreen)
    }

    companion object {
        private const val ARG_REQUEST_KEY = "ARG_REQUEST_KEY"
        private const val ARG_PRECONDITIONS = "ARG_PRECONDITIONS"
        /**
         * Public keys under which the listener reads the result code and, after confirmation, the
         * updated preconditions.
         */
        const val KEY_RESULT_CODE = "KEY_RESULT_CODE"
        const val KEY_RESULT_PRECONDITIONS = "KEY_RESULT_PRECONDITIONS"
        private const val BUTTON_CANCEL = 0
        private const val BUTTON_CONFIRM = 1

        val tag: String = PurchaseTermsAndConditionsDialog::class.java.canonicalName!!

        /**
         * Creates the dialog with the arguments that onDismiss and the view model factory read;
         * requestKey must match the key the caller listens on.
         */
        fun newInstance(requestKey: String, purchasePreconditions: PurchasePreconditionsDto) =
            PurchaseTermsAndConditionsDialog().apply {
                arguments = bundleOf(
                    ARG_REQUEST_KEY to requestKey,
                    ARG_PRECONDITIONS to purchasePreconditions,
                )
            }
    }
}
