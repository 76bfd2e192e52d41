/*
 * Hosts the add-payment-method screen. newInstance stores the allowed payment methods in the
 * arguments. On first creation, onCreate puts the content fragment into the child fragment
 * manager. The view setup titles the toolbar, and each resume records a screen view for tracking.
 */
package paymentmethod.add

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.binding.ProfileBinding
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.AddPaymentMethodScreen
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import tracking.AtiTrackingHelper

class AddPaymentMethodFragment : BaseBindingFragment<ProfileBinding>(R.layout.fragment_profile_fragment_container) {

    override fun createBinding(view: View) = ProfileBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, since the child fragment manager restores the content fragment
        // itself.
        if (savedInstanceState == null) {
            showPaymentMethods()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another view.
        AtiTrackingHelper.get(requireContext()).trackScreen(AddPaymentMethodScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.title = getString(R.string.label_add_creditcard)
    }

    private fun showPaymentMethods() {
        // Unlike the credit card fragment, missing arguments or a missing payment methods value do
        // not throw; the screen then stays without content.
        arguments?.let { arguments ->
            val allowedPaymentMethodsPerRole =
                arguments.getParcelable<AllowedPaymentMethodsPerRole>(ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE)
            allowedPaymentMethodsPerRole?.let {
                PaymentMethodAddContentFragment.newInstance(allowedPaymentMethodsPerRole)
                    .also { addFragment(it, PaymentMethodAddContentFragment.getClassNameKey(), false, childFragmentManager, android.R.id.content) }
            }
        }
    }

    companion object {
        val TAG = AddPaymentMethodFragment::class.java.canonicalName!!

        private const val ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE = "ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE"

        fun newInstance(allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole) = AddPaymentMethodFragment().apply {
            arguments = bundleOf(ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE to allowedPaymentMethodsPerRole)
        }
    }
}
