/*
 * Hosts the credit card entry screen. newInstance packs the allowed payment methods and an
 * optional role id into the arguments. On first creation, onCreate reads them back and places the
 * content fragment into the child fragment manager. The view setup titles the toolbar, and each
 * resume records a screen view for tracking.
 */
package paymentmethod.add

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import app.binding.ProfileBinding
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.AddCreditCardScreen
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import tracking.AtiTrackingHelper

class AddCreditCardFragment : BaseBindingFragment<ProfileBinding>(R.layout.fragment_profile_fragment_container) {

    override fun createBinding(view: View) = ProfileBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs only on first creation, because after recreation the child fragment manager
        // restores the content fragment itself, and showing it again would add a second copy.
        if (savedInstanceState == null) {
            showPaymentMethods()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this screen records another view.
        AtiTrackingHelper.get(requireContext()).trackScreen(AddCreditCardScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.title = getString(R.string.guestlogin_payment_creditcard)
    }

    private fun showPaymentMethods() {
        val allowedPaymentMethodsPerRole =
            requireArguments().getParcelable<AllowedPaymentMethodsPerRole>(ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE)!!
        val roleId = requireArguments().getString(ARG_ROLE_ID)

        PaymentMethodAddCreditCardContentFragment.newInstance(allowedPaymentMethodsPerRole, roleId)
            .also { it.showFragment(PaymentMethodAddCreditCardContentFragment.canonicalClassName, false, childFragmentManager, android.R.id.content) }
    }

    companion object {
        val TAG = AddCreditCardFragment::class.java.canonicalName!!

        private const val ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE = "ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE"
        private const val ARG_ROLE_ID = "ARG_ROLE_ID"

        fun newInstance(allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole, roleId: String?) =
            AddCreditCardFragment().apply {
                arguments = bundleOf(
                    ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE to allowedPaymentMethodsPerRole,
                    ARG_ROLE_ID to roleId
                )
            }
    }
}
