/*
 * Shows the payment methods allowed for the guest purchase and forwards the user's choice to the
 * activity-scoped GuestPurchaseProcessViewModel shared with the other guest purchase dialogs. A
 * direct method is confirmed at once. Choosing a credit card opens GuestPurchaseCreditCardDialog
 * with only the allowed card identifiers. The view model's payment-method state swaps the list for
 * a loading view while a request runs and stops the dialog from being cancelled. The screen is
 * tracked each time the dialog resumes.
 */
package solneza

import android.os.Bundle
import android.view.View
import app.binding.LoadingPaymentMethodsBinding
import app.extensions.showDialog
import app.ui.helpers.collectWhenStarted
import app.ui.viewmodel.LazyViewModel
import app.commuting2.TripManager
import app.data.MobservRepository
import app.db.tables.TicketsDbTable
import app.db.tables.ConnectionsDbTable
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.PaymentMethodSelectionDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.common.views.PaymentMethodsView
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.GuestPurchaseProcessViewModel
import tracking.AtiTrackingHelper

class GuestPurchasePaymentMethodDialog : BaseDialogFragment<LoadingPaymentMethodsBinding>() {

    companion object {
        /**
         * GuestPurchaseProfileDialog uses this as the fragment tag when it shows this dialog.
         */
        private val CLASS_NAME = GuestPurchasePaymentMethodDialog::class.java.canonicalName!!
        fun getClassName(): String = CLASS_NAME

        fun newInstance(): GuestPurchasePaymentMethodDialog {
            return GuestPurchasePaymentMethodDialog()
        }
    }

    /**
     * One listener per dialog instance. As an inner class it reaches the shared view model through
     * the enclosing fragment.
     */
    private val paymentMethodsListener = PaymentMethodsListener()

    // View model scoped to the hosting activity under a fixed key
    private val viewModel: GuestPurchaseProcessViewModel by LazyViewModel.create(
        LazyViewModel.packageName + ".SCOPED:" + GuestPurchaseProcessViewModel::class.java.canonicalName,
        GuestPurchaseProcessViewModel::class,
        { requireActivity() },
        {
            // The factory runs only when the view model is first created for this key, so these
            // dependencies are built from the dialog's context at that moment.
            with(requireContext()) {
                GuestPurchaseProcessViewModel.Factory(
                    MobservRepository.get(this),
                    TicketsDbTable(this),
                    ConnectionsDbTable(this),
                    TripManager.get(this),
                    UserAccountStore.get(this),
                    AppPreferences.get(this),
                    AtiTrackingHelper.get(this),
                    requireActivity()
                )
            }
        }
    )

    /**
     * Tracking runs in onResume, so the screen is reported each time the dialog resumes, not only
     * when it is first shown.
     */
    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.get(requireContext())
            .trackScreen(PaymentMethodSelectionDialogScreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is set once from the view model; later state changes only toggle visibility,
        // not the methods shown.
        binding.paymentMethods.setPaymentMethods(viewModel.allowedPaymentMethods, null, paymentMethodsListener)
        // Collection is tied to the view lifecycle, so state updates stop when the view is
        // destroyed and resume from the current value when it is recreated.
        viewLifecycleOwner.collectWhenStarted(viewModel.paymentMethodState) { applyViewState(it) }
    }

    /**
     * Loading hides the list, shows the loading view and makes the dialog non-cancelable. Any
     * other state, null included, does the reverse.
     */
    private fun applyViewState(paymentMethodViewState: ViewState?) {
        val loading = paymentMethodViewState is ViewState.Loading
        with(binding) {
            paymentMethods.visibility = if (loading) View.GONE else View.VISIBLE
            loadingView.visibility = if (loading) View.VISIBLE else View.GONE
        }
        // setLoading receives the negation of the Loading check, so it is called with false while
        // the state is Loading and true for every other state.
        setDialogCancelable(!loading)
    }

    override val layoutResId: Int get() {
        return R.layout.dialog_guest_purchase_payment_method
    }

    override fun bindView(view: View): LoadingPaymentMethodsBinding {
        return LoadingPaymentMethodsBinding.bind(view)
    }

    override val title: String get() {
        return getString(R.string.guestlogin_choose_payment_method_button)
    }

    /**
     * Returns null so the string from getTitle is used as the title.
     */
    override val titleRes: Int? get() {
        return null
    }

    override val isLoading: Boolean get() {
        // Reads the current state value directly, so it reflects the latest emission even before
        // the collector above has run.
        return viewModel.paymentMethodState.value is ViewState.Loading
    }

    override fun isCancelable() = true


    /**
     * Sends clicks from PaymentMethodsView either to the shared view model or to the card entry
     * dialog.
     */
    private inner class PaymentMethodsListener : PaymentMethodsView.PaymentMethodClickedCallback {

        override fun onPaymentMethodClicked(paymentMethod: PaymentMethod2) {
            // Non-card methods are confirmed with the method alone, while the card dialog also
            // passes the payment request it built.
            viewModel.confirmPaymentMethod(paymentMethod)
        }

        override fun onCreditCardClicked() {
            this@GuestPurchasePaymentMethodDialog.showDialog(
                GuestPurchaseCreditCardDialog.newInstance(viewModel.allowedPaymentMethods.privatePaymentMethods.mapNotNull {
                    PaymentMethod2.fromIdentifier(it)
                }.filter { it.isCreditCard() }.map { it.identifier }),
                GuestPurchaseCreditCardDialog.getClassName())
        }
    }
}
