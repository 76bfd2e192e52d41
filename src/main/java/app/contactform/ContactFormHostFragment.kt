/*
 * Screen that hosts the contact form content fragment as its root. It adds that fragment through
 * its child fragment manager into the container with id android.R.id.content, and binds its layout
 * with ProfileActivityBinding.
 */
package app.contactform

import android.os.Bundle
import android.view.View
import app.binding.ProfileActivityBinding
import app.profile.ProfileFragment
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R

/**
 * Fragment that hosts ContactForm as root fragment
 */
class ContactFormHostFragment : BaseBindingFragment<ProfileActivityBinding>(
    R.layout.fragment_contact_form
) {

    companion object {
        val tag: String = ContactFormHostFragment::class.java.canonicalName!!

        fun newInstance(): ContactFormHostFragment {
            return ContactFormHostFragment()
        }
    }

    override fun createBinding(view: View): ProfileActivityBinding {
        return ProfileActivityBinding.bind(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Adds the form only on first creation: after recreation the fragment manager restores the
        // child itself, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            showContactForm()
        }
    }

    private fun showContactForm() {
        val contactForm = ContactFormContentFragment.newInstance()
        addFragment(
            contactForm,
            ContactFormContentFragment.keyPrefix,
            false,
            childFragmentManager,
            android.R.id.content
        )
    }

    override fun getScreenTag(): String? = ProfileFragment.TAG
}
