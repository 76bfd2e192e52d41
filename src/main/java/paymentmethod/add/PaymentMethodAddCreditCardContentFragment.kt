/*
 * Collects credit card details on a sheet or in a dialog and registers them as a payment method.
 * The card input view model holds the form fields and their validity. The registration view model,
 * built from the allowed-methods-per-role argument, exposes a view state, init responses and
 * user-facing errors. A submit click detects the card brand from the typed number and asks the
 * registration view model to initialize that method. Each init response is joined with the card
 * view model's payment request to start the transaction, and a Success state closes the screen and
 * sends the registered methods back under addPaymentMethodsRequestKey.
 */
package paymentmethod.add

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import app.binding.CreditCardFormBinding
import app.binding.CreditCardScreenBinding2
import app.data.MobservRepository
import app.extensions.detectCardType
import app.extensions.sendResult
import app.extensions.showDialog
import app.tabs.SheetFragment
import app.ui.helpers.collectWhenResumed
import app.ui.helpers.collectWhenStarted
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.SbbApplication
import ch.sbb.mobile.android.vnext.common.dialog.ErrorDialog
import ch.sbb.mobile.android.vnext.common.dialog.SimpleDialogFragment
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodInitDto
import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import ch.sbb.mobile.android.vnext.common.state.ViewState
import ui.dialogs.ContentDialogFragment
import ui.format.SpacedNumberWatcher
import ui.format.DateFormatWatcher

class PaymentMethodAddCreditCardContentFragment : SheetFragment<CreditCardScreenBinding2>(R.layout.fragment_payment_method_add_credit_card_content),
    ContentDialogFragment.ContentViewProvider {

    private val cardInputViewModel: AddCreditCardViewModel by viewModels { AddCreditCardViewModel.ViewModelFactory() }
    /**
     * The factory reads the allowed-methods argument with !!, so the fragment must carry it (as
     * newInstance ensures) or the first access to this view model throws.
     */
    private val paymentMethodRegistrationViewModel: PaymentMethodRegistrationViewModel by viewModels {
        PaymentMethodRegistrationViewModel.Factory(
            this,
            arguments?.getParcelable<AllowedPaymentMethodsPerRole>("ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE")!!,
            MobservRepository.getInstance(requireContext())
        )
    }

    override fun createBinding(view: View): CreditCardScreenBinding2 {
        return CreditCardScreenBinding2.bind(view)
    }

    override fun getContentView(): View = binding.scrollView

    /**
     * Both Loading and Success show the spinner and hide the form, so after success the form stays
     * hidden while the screen closes; every other state, null included, shows the form again.
     */
    private fun renderState(viewState: ViewState?) {
        binding.run {
            loadingView.isVisible = viewState == ViewState.Loading() || viewState == ViewState.Success
            // The button is enabled only when the spinner is hidden and the card data is valid at
            // this moment, read from the flow's current value rather than waiting for a new
            // emission.
            updateSubmitButton(!(loadingView.isVisible) && cardInputViewModel.validCreditCardInformation.value)
            creditCardScreenContent.root.isVisible = !loadingView.isVisible
            if (viewState == ViewState.Success) {
                popParentBackStackOrDismiss()
                // The result bundle carries the registration view model's paymentMethods under
                // paymentMethodsResultKey, for whoever listens on addPaymentMethodsRequestKey.
                sendResult(
                    addPaymentMethodsRequestKey,
                    bundleOf(paymentMethodsResultKey to paymentMethodRegistrationViewModel.paymentMethods)
                )
            }
        }
    }

    private fun onInitDto(dto: PaymentMethodInitDto) {
        // When buildPaymentRequest yields null, the init response is dropped and no transaction
        // starts.
        cardInputViewModel.buildPaymentRequest()?.let { paymentData ->
            paymentMethodRegistrationViewModel.startPaymentTransaction(
                requireActivity(),
                dto,
                paymentData
            )
        }
    }

    private fun updateSubmitButton(enabled: Boolean) {
        with(binding.purchaseButton) {
            isEnabled = enabled
            // When disabled, the label is replaced by two accessibility strings, so a screen
            // reader announces that saving is impossible because of input errors instead of
            // reading the button text.
            contentDescription =
                if (enabled) text else "${getString(R.string.accessibility_error_saving_impossible)} ${
                    getString(R.string.accessibility_errors_in_input_fields)
                }"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set only on first creation; on recreation the role already held by the retained view
        // model is kept rather than read again from the arguments.
        if (savedInstanceState == null) {
            paymentMethodRegistrationViewModel.roleId = arguments?.getString("ARG_ROLE_ID")
        }
        binding.run {
            with(creditCardScreenContent) {

                // In a dialog the form gets narrow side padding and button margins; on a sheet it
                // is padded at the top and leaves room at the bottom for the tab layout and the
                // elevated button.
                if (isDialogHosted()) {
                    val dp8 = resources.getDimensionPixelSize(R.dimen.dp8)
                    val dp16 = resources.getDimensionPixelSize(R.dimen.dp16)
                    root.updatePadding(left = dp8, right = dp8)
                    (purchaseButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        leftMargin = dp16
                        rightMargin = dp16
                    }.also { purchaseButton.layoutParams = it }
                } else {
                    root.updatePadding(top = resources.getDimensionPixelSize(R.dimen.dp32))

                    scrollView.updatePadding(
                        bottom = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_and_elevated_button_bottom_offset)
                    )
                    (purchaseButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                        bottomMargin = resources.getDimensionPixelSize(R.dimen.fancy_tablayout_bottom_offset)
                    }.also { purchaseButton.layoutParams = it }
                }

                // Outside production builds a long click fills in test card data
                if (!(requireActivity().application as SbbApplication).isProduction()) {
                    creditCardNumberInputField.editText.setOnLongClickListener { onCardNumberLongClick(it) }
                }

                // Result 1 from the error dialog retries the payment method initialization
                setFragmentResultListener(errorDialogRequestKey) { _, bundle ->
                    if (bundle.getInt("KEY_ERROR_DIALOG_RESULT") == ErrorDialog.ERROR_DIALOG_POSITIVE) {
                        // The retry detects the brand again from the current text, so edits made
                        // since the failure change what is retried; with no detected brand nothing
                        // happens.
                        creditCardNumberInputField.editText.text?.toString()?.detectCardType()?.let { cardBrand ->
                            paymentMethodRegistrationViewModel.initializePaymentMethod(PaymentMethod2.valueOf(cardBrand.name).asDatatransPaymentMethodType())
                        }
                    }
                }

                creditCardNumberInputField.editText.addTextChangedListener(SpacedNumberWatcher(creditCardNumberInputField.editText))
                creditCardValidityDateInputField.editText.addTextChangedListener(DateFormatWatcher(creditCardValidityDateInputField.editText))

                // bindData ties each field to its view model value, error flow and change
                // callback, so typing updates the view model and errors show under the field.
                creditCardNumberInputField.run {
                    bindData(
                        cardInputViewModel.cardNumber,
                        cardInputViewModel.cardNumberError,
                        cardInputViewModel.onCardNumberChanged
                    )
                }

                creditCardValidityDateInputField.run {
                    bindData(
                        cardInputViewModel.expiryDate,
                        cardInputViewModel.cardBrand,
                        cardInputViewModel.onCardBrandChanged
                    )
                }

                creditCardCvvInputField.run {
                    bindData(cardInputViewModel.cvv, cardInputViewModel.cvvError, cardInputViewModel.onCvvChanged)
                }

                purchaseButton.setOnClickListener { onAddCardClick(creditCardScreenContent, it) }
                cvvInfoButton.setOnClickListener { onCvvInfoClick(it) }

                // Only the role's allowed types that are credit cards are shown as accepted
                // brands; toSet drops duplicates.
                availableCreditCards.setAvailableCreditCards(
                    paymentMethodRegistrationViewModel.allowedPaymentMethodTypes.getAllowedMethodsForRole(paymentMethodRegistrationViewModel.roleId)
                        .filter {
                            it.isCreditCard()
                        }
                        .toSet()
                )

            } // with creditCardScreenContent

            // View state and button validity are collected only while resumed, so rendering and
            // result sending happen on a visible screen; null is the idle state (none started yet, or
            // one that failed): the form shows again.
            viewLifecycleOwner.collectWhenResumed(paymentMethodRegistrationViewModel.viewState) { renderState(it) }
            viewLifecycleOwner.collectWhenResumed(cardInputViewModel.validCreditCardInformation) { updateSubmitButton(it) }
            // Init responses and errors are collected from STARTED onward, a wider window than the
            // resumed-only state collection above.
            viewLifecycleOwner.collectWhenStarted(paymentMethodRegistrationViewModel.initResponses) { onInitDto(it) }
            // Each user-facing exception opens an ErrorDialog under errorDialogRequestKey, whose
            // positive result the listener above turns into a retry.
            viewLifecycleOwner.collectWhenStarted(paymentMethodRegistrationViewModel.userFacingExceptions) { userFacingException ->
                this@PaymentMethodAddCreditCardContentFragment.showDialog(
                    ErrorDialog.factory.create(errorDialogRequestKey, userFacingException.toUiError()),
                    ErrorDialog.factory.tag
                )
            }

        }
    }

    private fun onAddCardClick(creditCardFormBinding: CreditCardFormBinding, it: View) {
        // The brand comes from the number text; when none is detected the click does nothing.
        // PaymentMethod2.valueOf needs every detected brand name to exist there, or it throws. The
        // outcome arrives later through initResponses and viewState.
        creditCardFormBinding.creditCardNumberInputField.editText.text?.toString()?.detectCardType()?.let { cardBrand ->
            paymentMethodRegistrationViewModel.initializePaymentMethod(PaymentMethod2.valueOf(cardBrand.name).asDatatransPaymentMethodType())
        }
    }

    private fun onCvvInfoClick(view: View) {
        // No listener for this dialog's request key is registered in this fragment, so it only
        // shows the CVV explanation.
        showDialog(
            SimpleDialogFragment.newInstance(
                requestCode = "REQUEST_KEY_CVV_INFO_DIALOG",
                titleRes = R.string.guestlogin_creditcard_cvvcode,
                textRes = R.string.guestlogin_creditcard_cvvcode_explanation
            ),
            SimpleDialogFragment.getTag()
        )
    }

    private fun onCardNumberLongClick(v: View): Boolean {
        cardInputViewModel.fillTestCardData()
        // Returning true consumes the long click, so the field's default long-press handling does
        // not also run.
        return true
    }

    companion object {
        /**
         * Prefixing the keys with the class name keeps them apart from other fragments' request
         * and result keys.
         */
        val canonicalClassName = PaymentMethodAddCreditCardContentFragment::class.java.canonicalName!!
        private val errorDialogRequestKey = "${canonicalClassName}REQUEST_KEY_ERROR_DIALOG"
        val addPaymentMethodsRequestKey = "${canonicalClassName}REQUEST_ADD_PAYMENT_METHODS"
        val paymentMethodsResultKey = "${canonicalClassName}RESULT_PAYMENT_METHODS"
        /**
         * roleId may be null; it is stored as given and later used to look up the role's allowed
         * payment methods.
         */
        fun newInstance(allowedPaymentMethodsPerRole: AllowedPaymentMethodsPerRole, roleId: String?) =
            PaymentMethodAddCreditCardContentFragment().apply {
                arguments = bundleOf(
                    "ARG_ALLOWED_PAYMENT_METHODS_PER_ROLE" to allowedPaymentMethodsPerRole,
                    "ARG_ROLE_ID" to roleId
                )
            }
    }
}
