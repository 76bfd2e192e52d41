/*
 * Inflates the payment form and connects two view models. Card types and label text flow from the
 * shared CardSelectionViewModel into the fragment's own PaymentFormViewModel, and a card selected
 * in the form flows back into the shared model. The form model's focusedField decides which child
 * fragment, card number or expiry, fills the form.
 */
package creditcard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.labels.LabelProvider
import cardform.ExpiryFragment
import cardentry.CardNumberFragment
import payment.CardDetails
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import creditcard.PaymentFormViewModel.FormField
import app.support.replaceFragment

class PaymentFormFragment : Fragment() {

    /**
     * The owner is the parent fragment when one exists, otherwise the activity, so this fragment
     * shares one instance with its host.
     */
    private val cardSelectionViewModel: CardSelectionViewModel by viewModels(
        ownerProducer = { parentFragment ?: requireActivity() },
    )

    /**
     * This instance is scoped to this fragment alone, so its form state goes away with it.
     */
    private val formViewModel: PaymentFormViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(FORM_LAYOUT, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The form's observers are attached first, so the initial CARD_NUMBER focus shows the card
        // number fragment once the view lifecycle starts.
        observeViewModel()
        observeCardTypes()
    }

    private fun observeCardTypes() {
        // Observing with viewLifecycleOwner removes these observers when the view is destroyed,
        // even if the fragment itself survives.
        cardSelectionViewModel.cardTypes.observe(viewLifecycleOwner, this::onCardTypesChanged)
        cardSelectionViewModel.textInput.observe(viewLifecycleOwner, this::onTextChanged)
    }

    private fun observeViewModel() {
        formViewModel.focusedField.observe(
            viewLifecycleOwner) { showFormFieldFragment(it) }
        formViewModel.cardSelection.observe(
            viewLifecycleOwner) { this.onCardSelected(it) }
    }

    private fun onCardSelected(card: CardDetails) {
        cardSelectionViewModel.selectedCard.value = card
    }

    private fun showFormFieldFragment(it: FormField) {
        // This when is exhaustive over FormField, so adding a new field requires adding a branch
        // here.
        val formFragment = when (it) {
            FormField.CARD_NUMBER -> CardNumberFragment()
            FormField.DATE_CVV -> ExpiryFragment()
        }
        childFragmentManager.replaceFragment(formFragment)
    }

    private fun onTextChanged(text: LabelProvider) {
        formViewModel.textUpdates.value = text
    }

    private fun onCardTypesChanged(cardTypes: List<PaymentMethodType>) {
        formViewModel.setPaymentMethods(cardTypes)
    }

    companion object {
        private val FORM_LAYOUT = R.layout.dtpl_flow_fragment
    }
}
