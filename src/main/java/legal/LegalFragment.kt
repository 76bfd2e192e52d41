/*
 * Shows a legal-information screen whose entries each open a web-view dialog with its own title,
 * content and tracking screen. The legal screen is tracked on every resume and again when a dialog
 * result carrying a dismiss key arrives under the web-view request key. Click listeners are wired
 * in onViewCreated, while the result listener is registered once in onCreate. The privacy-settings
 * entry is hidden, and its click handler does nothing.
 */
package legal

import android.os.Bundle
import android.view.View
import androidx.core.view.isGone
import androidx.fragment.app.setFragmentResultListener
import app.binding.LegalInfoBinding
import app.extensions.showDialog
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.BravaZoTermsAndConditionsScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LegalScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.LicensesScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PrivacyPolicyScreen
import ch.sbb.mobile.android.vnext.common.atinternet.screens.TermsAndConditionsScreen
import tracking.AtiTrackingHelper
import webview.dialog.WebViewDialogFragment

/**
 * Fragment for Legal Info
 */

class LegalFragment : BaseBindingFragment<LegalInfoBinding>(R.layout.fragment_legal) {
    // region fields
    private val manager: AtiTrackingHelper by lazy {
        // Lazy because requireContext throws before the fragment is attached; its first use is in
        // onResume or the result callback, both of which run after attachment.
        AtiTrackingHelper.get(requireContext())
    }

    // endregion

    // region fragment lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than onViewCreated, so it stays bound to this fragment's
        // lifecycle across view recreation; the key string must match the one used when the result
        // is set.
        setFragmentResultListener("REQUEST_KEY_WEBVIEW_DIALOG") { _, bundle ->
            if (bundle.containsKey("RESULT_KEY_DISMISS")) {
                // Closing a dialog does not resume the fragment beneath it, so onResume will not
                // fire again; re-tracking here restores the legal screen as the current one.
                manager.trackScreen(LegalScreen)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        manager.trackScreen(LegalScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            termsAndConditions.setOnClickListener(::onTermsClick)
            privacyPolicy.setOnClickListener(::onPrivacyClick)
            licenses.setOnClickListener(::onLicensesClick)
            bravaZoTermsAndConditions.setOnClickListener(::onBravaZoClick)
            // Hidden unconditionally, so the listener attached on the next line is never reached
            // by the user.
            privacySettings.isGone = true
            privacySettings.setOnClickListener(::onPrivacySettingsClick)
        }
    }

    private fun onTermsClick(view: View) {
        // Unlike the other entries, this builds the dialog from a terms type rather than an HTML
        // string resource.
        showDialog(
            WebViewDialogFragment.newTermsInstance(
                titleRes = R.string.title_agbs_normal,
                termsType = "VNEXT",
                screen = TermsAndConditionsScreen
            ),
            WebViewDialogFragment.className
        )
    }

    private fun onPrivacyClick(view: View) {
        // The privacy text comes from a string resource, and PrivacyPolicyScreen is handed to the
        // dialog for tracking.
        showDialog(
            WebViewDialogFragment.newInstanceWithRes(
                titleRes = R.string.profile_rechtliches_datenschutzbestimmung,
                htmlRes = R.string.text_privacy,
                screen = PrivacyPolicyScreen
            ),
            WebViewDialogFragment.className
        )
    }

    private fun onLicensesClick(view: View) {
        showDialog(
            WebViewDialogFragment.newInstanceWithRes(
                titleRes = R.string.label_licenses,
                htmlRes = R.string.text_licenses,
                screen = LicensesScreen
            ),
            WebViewDialogFragment.className
        )
    }

    private fun onBravaZoClick(view: View) {
        showDialog(
            WebViewDialogFragment.newInstanceWithRes(
                titleRes = R.string.bravazo_agb_title,
                htmlRes = R.string.text_bravaZo,
                screen = BravaZoTermsAndConditionsScreen
            ),
            WebViewDialogFragment.className
        )
    }

    /**
     * Parameter kept so the function reference matches the View.OnClickListener signature.
     */
    private fun onPrivacySettingsClick(view: View) {
        // Intentionally does nothing; the entry is hidden
    }

    // endregion

    // region BaseBindingFragment
    override fun createBinding(view: View) = run { LegalInfoBinding.bind(view) }
    // endregion

    companion object {
        // region fields
        val TAG: String = LegalFragment::class.java.canonicalName!!
        // endregion

        // region factory methods
        fun newInstance() = run { LegalFragment() }
        // endregion
    }
}
