/*
 * Keeps a slash after the first two characters of a date field while typing, e.g. "1225" becomes
 * "12/25".
 */
package ui.format

import android.text.Editable
import android.widget.EditText

import app.connection.mapper.SimpleTextWatcher

class DateFormatWatcher(
    private val editText: EditText
) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        // Detached so the replace below does not call this method again.
        editText.removeTextChangedListener(this)

        val filters = s.filters
        // Cleared so the field's filters cannot reject the rewrite.
        s.filters = emptyArray()
        var text = s.toString().replace("/", "")
        if (text.length > 2) {
            text = StringBuilder(text).insert(2, "/").toString()
        }
        s.replace(0, s.length, text)
        s.filters = filters

        editText.addTextChangedListener(this)
    }
}
