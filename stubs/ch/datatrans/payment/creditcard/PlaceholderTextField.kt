// Stand-in for the payment SDK's card number field (SDK not served, deps.md 2.2): a plain text field with
// the maximum length, the group dividers (the tree's DividerSpan after each group) and the after-change
// hook that the card number screen sets.
package ch.datatrans.payment.creditcard

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import creditcard.DividerSpan

class PlaceholderTextField(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var dividerSpaces: List<Int> = emptyList()
    private var afterTextChanged: ((Editable) -> Unit)? = null

    var maxLength: Int = Int.MAX_VALUE
        set(value) {
            field = value
            filters = arrayOf(InputFilter.LengthFilter(value))
        }

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                applyDividers(s)
                afterTextChanged?.invoke(s)
            }
        })
    }

    fun setDividerSpaces(spaces: List<Int>) {
        dividerSpaces = spaces
        text?.let { applyDividers(it) }
    }

    fun setAfterTextWatcher(action: (Editable) -> Unit) {
        afterTextChanged = action
    }

    /** A divider after the digit that ends each group, e.g. after digits 4, 8 and 12. */
    private fun applyDividers(s: Editable) {
        s.getSpans(0, s.length, DividerSpan::class.java).forEach { s.removeSpan(it) }
        dividerSpaces.filter { it in 1 until s.length }.forEach {
            s.setSpan(DividerSpan(), it - 1, it, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
