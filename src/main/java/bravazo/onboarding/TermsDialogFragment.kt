/*
 * Hosts the onboarding fragment as dialog content, and on dismissal posts a fragment result under
 * the request key it was created with. The result says whether the terms are accepted in the
 * payment preferences.
 */
package bravazo.onboarding

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.extensions.requireString
import app.preferences.PaymentPrefs
import app.tabs.BaseBindingFragment
import ui.dialogs.ContentDialogFragment

class TermsDialogFragment : ContentDialogFragment() {

    private val consentStore by lazy { PaymentPrefs.get(requireContext()) }

    override fun getHashtag(): String = ""
    override fun getContentFragment(): BaseBindingFragment<*> = BravaZoOnboardingFragment.newInstance()
    override fun getContentTag(): String = BravaZoOnboardingFragment.className

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val bundle = requireArguments()
        // The flag is read at dismissal, so it reflects whatever the onboarding flow stored before
        // the dialog closed.
        setFragmentResult(bundle.requireString("ARG_REQUEST_CODE"), bundleOf("RESULT_AGB_ACCEPTED" to consentStore.isAgbAccepted))
    }

    companion object Companion {

        val className: String = TermsDialogFragment::class.java.canonicalName!!

        /**
         * The request key set here is the one onDismiss reads back when it posts the result.
         */
        fun newInstance(requestCode: String): TermsDialogFragment = TermsDialogFragment().apply {
            this.arguments = bundleOf("ARG_REQUEST_CODE" to requestCode)
        }
    }
}
