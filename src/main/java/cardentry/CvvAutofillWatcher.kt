/*
 * Watches the hidden CVV field and, once its text looks like a complete autofilled code, writes
 * that text into a view model scoped to the parent fragment, so the parent and this child read the
 * same form state. Only afterTextChanged acts; the other two callbacks are empty.
 */
package cardentry

import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import creditcard.PaymentFormViewModel

/**
 * Takes a CVV that autofill put into the hidden CVV field into the form shared with the parent
 * fragment, as the hidden date field does for the expiry.
 */
class CvvAutofillWatcher(private val fragment: Fragment) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes the string "null", which fails the digit check below; "123" and
        // "1234" pass, "12" and "12a4" are ignored.
        val cvv = s.toString()
        // Autofilled CVVs are three or four digits.
        if (cvv.length in 3..4 && cvv.all { it.isDigit() }) {
            // requireParentFragment throws when this fragment is not nested in another; with the
            // parent as owner, the provider returns the parent's existing view model instead of
            // creating a new one.
            ViewModelProvider(fragment.requireParentFragment())[PaymentFormViewModel::class.java].cardNumberField.value = cvv
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
}
