/*
 * Dialog for the contact form that can pin one contact reason. The reason travels through the
 * fragment arguments as its enum name, is read back in onCreate, and is handed to the content
 * fragment when the dialog asks for it.
 */
package app.contactform

import android.os.Bundle
import androidx.core.os.bundleOf
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.profile.help.feedback.model.ContactReason
import ui.dialogs.ContentDialogFragment

/**
 * Fragment that handles Contact Form.
 */
class ContactFormFragment : ContentDialogFragment() {

    companion object {
        private val className = ContactFormFragment::class.java.canonicalName!!
        private const val ARG_FIXED_CONTACT_REASON = "ARG_FIXED_CONTACT_REASON"

        val tag: String
            get() = className

        fun newInstance(fixedContactReason: ContactReason?): ContactFormFragment {
            val fragment = ContactFormFragment()
            // A null reason stores a null string, which onCreate turns back into no fixed reason.
            fragment.arguments = bundleOf(ARG_FIXED_CONTACT_REASON to fixedContactReason?.name)
            return fragment
        }
    }

    private var fixedContactReason: ContactReason? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // valueOf throws if the stored name is not a ContactReason constant.
        fixedContactReason = requireArguments().getString(ARG_FIXED_CONTACT_REASON)?.let { ContactReason.valueOf(it) }
    }

    override fun getContentTag(): String {
        return ContactFormContentFragment.keyPrefix
    }

    override fun getContentFragment(): ContactFormContentFragment =
        ContactFormContentFragment.newInstance(fixedContactReason)

    override fun getHashtag(): String = getString(R.string.label_contact_form)
}
