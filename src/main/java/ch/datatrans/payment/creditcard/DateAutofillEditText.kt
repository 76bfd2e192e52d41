/*
 * Card-expiry field that, when date is on, exchanges autofill data as dates rather than text,
 * using a month and two-digit year pattern, and always draws in a monospaced font.
 */
package ch.datatrans.payment.creditcard

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.autofill.AutofillValue
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import ch.datatrans.payment.R
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateAutofillEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {
    var date: Boolean = false
    /**
     * For a date in March 2027 this writes "0327", and parsing "0327" gives 1 March 2027 at local
     * midnight; the two-digit year follows SimpleDateFormat's century rule.
     */
    val dateFormat: DateFormat = SimpleDateFormat("MMyy", Locale.getDefault())
    init {
        typeface = ResourcesCompat.getFont(context, R.font.droid_sans_mono)
    }

    override fun autofill(value: AutofillValue?) {
        // Only a date value in date mode is rewritten; text values, null, or date mode off go to
        // the normal autofill.
        if (date && value != null && value.isDate) {
            setText(dateFormat.format(Date(value.dateValue)))
            return
        }
        super.autofill(value)
    }

    override fun getAutofillValue(): AutofillValue? {
        if (date) {
            val value = super.getAutofillValue() ?: return null
            val text = value.textValue.toString()
            // Unparseable text is reported as the plain text value
            val dateValue: Date? = try {
                dateFormat.parse(text)
            } catch (e: ParseException) {
                null
            }
            // parse reads from the start of the text and may ignore trailing characters, so
            // "0327x" still yields a date.
            return dateValue?.let { AutofillValue.forDate(it.time) } ?: value
        }
        return super.getAutofillValue()
    }

    override fun getAutofillType(): Int {
        if (date) {
            return View.AUTOFILL_TYPE_DATE
        }
        return super.getAutofillType()
    }
}
