/*
 * Collects a credit card number, expiry date and CVV for a guest purchase and submits them as the
 * chosen payment method. AddCreditCardViewModel is scoped to this fragment and owns the form
 * fields, their validation and the built payment request. GuestPurchaseProcessViewModel is shared
 * with the other guest purchase dialogs through an activity-scoped key and owns the payment-method
 * request. Two collectors watch that request's state: one combines it with form validity to drive
 * the purchase button, and the other locks and hides the form while loading. The allowed card
 * brands arrive as string identifiers in the arguments set by newInstance.
 */
package solneza

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding.CreditCardScreenBinding2
import app.commuting2.TripManager
import app.data.MobservRepository
import app.db.tables.ConnectionsDbTable
import app.db.tables.TicketsDbTable
import app.extensions.formatWithCurrency
import app.extensions.DialogShower
import app.preferences.AppPreferences
import app.preferences.UserAccountStore
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.setEnabledRecursively
import app.ui.helpers.setLoading
import app.ui.viewmodel.LazyViewModel
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess.GuestPurchaseProcessViewModel
import kotlinx.coroutines.flow.combine
import paymentmethod.add.AddCreditCardViewModel
import tracking.AtiTrackingHelper
import ui.format.SpacedNumberWatcher
import ui.format.DateFormatWatcher

class GuestPurchaseCreditCardDialog : BaseDialogFragment<CreditCardScreenBinding2>() {

    companion object {
        private const val ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS = "ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS"

        /**
         * The list is copied into an ArrayList, the type that getStringArrayList in onViewCreated
         * reads back under the same key.
         */
        fun newInstance(allowedDatatransCreditCardIdentifiers: List<String>): GuestPurchaseCreditCardDialog {
            return GuestPurchaseCreditCardDialog().apply {
                arguments = bundleOf(
                    ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS to ArrayList(allowedDatatransCreditCardIdentifiers),
                )
            }
        }

        /**
         * The non-null assertion holds because this is a named top-level class; local or anonymous
         * classes would have no canonical name.
         */
        private val className: String = GuestPurchaseCreditCardDialog::class.java.canonicalName!!
        /**
         * Derived from the canonical class name so the key stays distinct from request keys of
         * other dialogs.
         */
        private val requestKey = "${className}REQUEST_KEY_CVV_INFO_DIALOG"

        /**
         * GuestPurchasePaymentMethodDialog passes this as the tag when it shows this dialog.
         */
        fun getClassName(): String {
            return this.className
        }
}
    /**
     * Scoped to this fragment by viewModels, so the typed card data belongs to this dialog and not
     * to the shared purchase flow.
     */
    private val creditCardViewModel by viewModels<AddCreditCardViewModel> { AddCreditCardViewModel.ViewModelFactory() }

    // Scoped to the hosting activity under a fixed key
    private val purchaseViewModel: GuestPurchaseProcessViewModel by LazyViewModel.create(
        LazyViewModel.packageName + ".SCOPED:" + GuestPurchaseProcessViewModel::class.java.canonicalName,
        GuestPurchaseProcessViewModel::class,
        { requireActivity() },
    ) {
        // The factory runs only when no view model exists yet under the shared key, so these
        // dependencies come from the first caller's context.
        GuestPurchaseProcessViewModel.Factory(
            MobservRepository.get(requireContext()),
            TicketsDbTable(requireContext()),
            ConnectionsDbTable(requireContext()),
            TripManager.get(requireContext()),
            UserAccountStore.get(requireContext()),
            AppPreferences.get(requireContext()),
            AtiTrackingHelper.get(requireContext()),
            requireActivity(),
        )
    }

    override val showsToolbar = true

    override val scrollView get() = binding.scrollView

    override fun bindView(view: View) = CreditCardScreenBinding2.bind(view)
    override val layoutResId = R.layout.dialog_guest_purchase_payment_method_credit_card
    override val title get() = getString(R.string.guestlogin_payment_creditcard)

    /**
     * Read from the shared purchase view model, so a payment-method request started elsewhere in
     * the same activity also counts as loading.
     */
    override val isLoading get() = purchaseViewModel.paymentMethodState.value is ViewState.Loading

    /**
     * Reduces form validity and request state to the three looks the purchase button can take.
     */
    private enum class ButtonState { ACTIVE, LOADING, INACTIVE }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val creditCardFormBinding = binding.creditCardScreenContent

        val application = requireActivity().application as SbbApplication
        // The long-press test-card shortcut is attached only when the application is not a release
        // build.
        if (!application.isProduction()) {
            creditCardFormBinding.creditCardNumberInputField.editText.setOnLongClickListener { onEditTextLongClick(it) }
        }

        // The number and expiry fields each get a formatting watcher on their own edit text; the
        // CVV field gets none.
        creditCardFormBinding.creditCardNumberInputField.editText.addTextChangedListener(SpacedNumberWatcher(creditCardFormBinding.creditCardNumberInputField.editText))
        creditCardFormBinding.creditCardValidityDateInputField.editText.addTextChangedListener(DateFormatWatcher(creditCardFormBinding.creditCardValidityDateInputField.editText))

        // Each bindData call takes the field's value flow, its error flow and its change callback
        // from the card view model.
        creditCardFormBinding.creditCardNumberInputField.bindData(creditCardViewModel.cardNumber, creditCardViewModel.cardNumberError, creditCardViewModel.onCardNumberChanged)
        // The expiry field is bound to the card-brand error and change callback instead of its own
        // pair.
        creditCardFormBinding.creditCardValidityDateInputField.bindData(creditCardViewModel.expiryDate, creditCardViewModel.cardBrand, creditCardViewModel.onCardBrandChanged)
        creditCardFormBinding.creditCardCvvInputField.bindData(creditCardViewModel.cvv, creditCardViewModel.cvvError, creditCardViewModel.onCvvChanged)

        creditCardFormBinding.cvvInfoButton.setOnClickListener { onCvvInfoClick(it) }

        // The label is built once here from the shared model's total price and is not rebuilt by
        // any collector below.
        binding.purchaseButton.text = getString(R.string.label_buyticketwithprice, purchaseViewModel.totalPrice.formatWithCurrency())
        binding.purchaseButton.setOnClickListener { onPurchaseClick(it) }

        // Use allowed payment methods for displaying available credit card ids
        val allowedDatatransCreditCardIdentifiers = arguments?.getStringArrayList(ARG_ALLOWED_DATATRANS_CREDIT_CARD_IDENTIFIERS)?.mapNotNull { PaymentMethod2.fromIdentifier(it) }?.toSet() ?: emptySet()
        // mapNotNull drops identifiers that PaymentMethod2 does not know, and the set removes
        // duplicates. Without arguments the view gets an empty set.
        creditCardFormBinding.availableCreditCards.setAvailableCreditCards(allowedDatatransCreditCardIdentifiers)

        val buttonState = combine(
            creditCardViewModel.validCreditCardInformation, purchaseViewModel.paymentMethodState,
        ) { valid, paymentMethodState ->
            when {
                // A valid form is ACTIVE only while no payment-method request is loading; a load
                // shows LOADING even when the form is valid, and every other case is INACTIVE.
                valid && paymentMethodState !is ViewState.Loading -> ButtonState.ACTIVE
                paymentMethodState is ViewState.Loading -> ButtonState.LOADING
                else -> ButtonState.INACTIVE
            }
        }
        // Each emission first sets the spinner and then handles INACTIVE. For example, valid=true
        // with a Loading state gives LOADING, so setLoading(true) runs and the INACTIVE branch is
        // skipped.
        viewLifecycleOwner.collectWhenStarted(buttonState) {
            binding.purchaseButton.setLoading(it == ButtonState.LOADING)

            // With INACTIVE state change the content description, to show that the button is inactive with the errors
            if (it == ButtonState.INACTIVE) {
                // The error hint is prefixed to the current button text, so the price label stays
                // in what screen readers announce.
                binding.purchaseButton.contentDescription = getString(R.string.accessibility_errors_in_input_fields) + " ${binding.purchaseButton.text}"
                // Only INACTIVE disables the button here; the ACTIVE branch sets no enabled state
                // of its own.
                binding.purchaseButton.isEnabled = false
            }
        }

        // Runs alongside the button-state collector: this one locks the form and hides content,
        // the other drives the button.
        viewLifecycleOwner.collectWhenStarted(purchaseViewModel.paymentMethodState) {
            // Receives every emitted state, including null, which counts as not loading.
            updateLoadingState(it)
        }
    }

    /**
     * Returning true consumes the long press, so the default text-selection action does not also
     * run.
     */
    private fun onEditTextLongClick(view: View): Boolean {
        // Reachable only outside production, because the long-click listener is attached only
        // there.
        creditCardViewModel.fillTestCardData()
        return true
    }

    /**
     * Shows a plain explanation dialog built from a title and a text string resource, keyed by the
     * companion's requestKey.
     */
    private fun onCvvInfoClick(view: View) {
        DialogShower.show(this, SimpleDialogFragment.newInstance(requestKey, R.string.guestlogin_creditcard_cvvcode, R.string.guestlogin_creditcard_cvvcode_explanation), SimpleDialogFragment.getTag())
    }

    private fun onPurchaseClick(view: View) {
        submitPurchase()
    }

    /**
     * Passes both the PaymentMethod2 mapped from the request's Datatrans type and the request
     * itself. requireNotNull throws IllegalArgumentException when that type maps to no
     * PaymentMethod2.
     */
    private fun submitPurchase() {
        // A null request means the card data did not yield a payment request, so nothing is
        // submitted.
        creditCardViewModel.buildPaymentRequest()?.let { paymentMethod ->
            purchaseViewModel.confirmPaymentMethod(requireNotNull(PaymentMethod2.fromDatatransType(paymentMethod.type)), paymentMethod)
        }
    }

    /**
     * A null state is treated like any other non-loading state, so the form is enabled and shown.
     */
    private fun updateLoadingState(state: ViewState?) {
        val loading = state is ViewState.Loading
        // The purchase button is passed as an exception, so its own loading display stays under
        // the button-state collector while the rest of the form is locked during a request.
        binding.root.setEnabledRecursively(!loading, binding.purchaseButton)
        // Hiding the card form while loading leaves the purchase button, with its loading display,
        // as what the user sees of the request.
        binding.creditCardScreenContent.root.isVisible = !loading
    }

}
