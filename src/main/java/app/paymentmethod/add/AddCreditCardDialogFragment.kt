/*
 * Dialog that hosts the screen for adding a credit card. newInstance stores the allowed payment
 * methods and an optional role id in the arguments. getContentFragment reads them back to build
 * the PaymentMethodAddCreditCardContentFragment, which the base ContentDialogFragment shows under
 * getContentTag. Each resume tracks the add-credit-card screen.
 */
package app.paymentmethod.add

import androidx.core.os.bundleOf
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.AddCreditCardScreen
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import paymentmethod.add.PaymentMethodAddCreditCardContentFragment
import tracking.AtiTrackingHelper
import ui.dialogs.ContentDialogFragment

class AddCreditCardDialogFragment : ContentDialogFragment() {

    companion object {
        private const val ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS = "ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS"
        private const val ARG_ROLE_ID = "ARG_ROLE_ID"

        /**
         * canonicalName is non-null for a named top-level class, and this name doubles as the
         * dialog's fragment tag.
         */
        private val CLASS_NAME = AddCreditCardDialogFragment::class.java.canonicalName!!

        fun getTag(): String = CLASS_NAME

        fun newInstance(
            allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole,
            roleId: String?,
        ) = AddCreditCardDialogFragment().apply {
            // Both values travel in the arguments bundle, so the dialog can rebuild its content
            // after recreation.
            arguments = bundleOf(
                ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS to allowedPaymentMethodsPerRole,
                ARG_ROLE_ID to roleId,
            )
        }
    }

    override fun getContentFragment(): BaseBindingFragment<*> {
        val allowedDataTransCreditCardIdentifiers: AllowedPaymentMethodsPerRole =
            requireArguments().getParcelable(ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS)!!
        val roleId: String? = requireArguments().getString(ARG_ROLE_ID)
        return PaymentMethodAddCreditCardContentFragment.newInstance(allowedDataTransCreditCardIdentifiers, roleId)
    }

    override fun onResume() {
        super.onResume()

        // Tracking runs on every resume, so returning to the dialog counts again.
        AtiTrackingHelper.get(requireContext())
            .trackScreen(AddCreditCardScreen)
    }

    override fun getContentTag(): String = PaymentMethodAddCreditCardContentFragment.canonicalClassName

    override fun getHashtag(): String = getString(R.string.guestlogin_payment_creditcard)
}
