/*
 * Dialog that hosts the add-payment-method content, limited to the allowed methods passed to
 * newInstance. On dismissal it finds the hosted PaymentMethodAddContentFragment by its content tag
 * and publishes that fragment's result bundle under the add-payment-methods request key, which
 * BravaZoFragment listens to. Each resume tracks the dialog screen.
 */
package app.paymentmethod.add

import android.content.DialogInterface
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import app.extensions.requireParcelable
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.AddPaymentMethodDialogScreen
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import paymentmethod.add.PaymentMethodAddContentFragment
import tracking.AtiTrackingHelper
import ui.dialogs.ContentDialogFragment

class AddPaymentMethodDialogFragment : ContentDialogFragment() {

    companion object {
        private const val ARG_ALLOWED_AQUIRER = "ARG_ALLOWED_AQUIRER"

        private val CLASS_NAME = AddPaymentMethodDialogFragment::class.java.canonicalName!!

        fun getTag(): String = CLASS_NAME

        fun newInstance(allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole) =
            AddPaymentMethodDialogFragment().apply {
                // The allowed methods are kept in the arguments so the content can be rebuilt
                // after recreation.
                arguments = bundleOf(ARG_ALLOWED_AQUIRER to allowedPaymentMethodsPerRole)
            }
    }

    override fun onResume() {
        super.onResume()

        AtiTrackingHelper.get(requireContext())
            .trackScreen(AddPaymentMethodDialogScreen)
    }

    override fun getContentFragment(): BaseBindingFragment<*> {
        val allowedAquirer: AllowedPaymentMethodsPerRole =
            requireArguments().requireParcelable(ARG_ALLOWED_AQUIRER)
        return PaymentMethodAddContentFragment.newInstance(allowedAquirer)
    }

    override fun getContentTag(): String = PaymentMethodAddContentFragment.getClassNameKey()

    override fun getHashtag(): String = getString(R.string.label_add_payment_method_add)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val contentFragment =
            childFragmentManager.findFragmentByTag(PaymentMethodAddContentFragment.getClassNameKey())
        val result = (contentFragment as PaymentMethodAddContentFragment).getResultBundle()
        // The result is sent on every dismissal, however the dialog was closed; listeners tell
        // outcomes apart by the result code inside the bundle.
        setFragmentResult(PaymentMethodAddContentFragment.getRequestAddPaymentMethodsKey(), result)
    }
}
