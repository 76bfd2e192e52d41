// Stand-in for the payment SDK's expiry/CVV step of the card form (SDK not served, deps.md 2.2): two
// plain fields (MMYY and CVV) on the tree's CardFormViewModel; when both are valid the card is handed to
// the shared form as its selection. The card goes nowhere further: the app pays through its own flow.
package cardform

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import ch.datatrans.payment.paymentmethods.CardExpiryDate
import creditcard.PaymentFormViewModel
import creditcard2.CardFormViewModel
import creditcard2.CardFormViewModelFactory
import creditcard2.CreditCardCvvModel
import creditcard2.CreditCardDateModel
import creditcard2.CvvInputHandler
import payment.CardDetails

class ExpiryFragment : Fragment() {

    private val form: PaymentFormViewModel by viewModels({ requireParentFragment() })

    val viewModel: CardFormViewModel by viewModels {
        val cvvLength = form.selectedMethod.cardType.cvvLength
        CardFormViewModelFactory(CreditCardDateModel(form.expiryField.date), CreditCardCvvModel(form.cardNumberField.value, cvvLength), cvvLength > 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val date = EditText(requireContext()).apply { hint = "MMYY"; setText(form.expiryField.date) }
        val cvv = EditText(requireContext()).apply { hint = "CVV"; setText(form.cardNumberField.value) }
        date.addTextChangedListener(afterChange {
            form.expiryField.date = it.toString()
            viewModel.updateValidity()
            if (viewModel.isValidDate(it)) viewModel.showFieldErrors(false)
        })
        cvv.addTextChangedListener(afterChange(CvvInputHandler(this)))
        viewModel.completed.observe(this) { selectCard() }
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(date)
            addView(cvv)
        }
    }

    private fun selectCard() {
        val type = form.selectedMethod.cardType.paymentMethod ?: return
        val expiry = form.expiryField
        form.cardSelection.value = CardDetails(type, form.selectedMethod.number, CardExpiryDate(expiry.month ?: 0, expiry.year ?: 0), viewModel.cvvModel.cvv)
    }

    private fun afterChange(action: (Editable) -> Unit) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable) = action(s)
    }
}
