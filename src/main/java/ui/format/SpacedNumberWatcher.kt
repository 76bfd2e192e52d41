/*
 * Splits the field's text into groups of four separated by spaces while typing, stripping old
 * spaces first; filters and this listener are detached during the rewrite.
 */
package ui.format

import android.text.Editable
import android.widget.EditText

import app.connection.mapper.SimpleTextWatcher

class SpacedNumberWatcher(
    private val editText: EditText
) : SimpleTextWatcher() {
    override fun afterTextChanged(s: Editable) {
        editText.removeTextChangedListener(this)

        val filters = s.filters
        s.filters = emptyArray()
        s.replace(0, s.length, insertSpaces(s.toString().replace(" ", "")))
        s.filters = filters

        editText.addTextChangedListener(this)
    }

    /**
     * For "12345678", loopCount is 2: pos 4 gives "1234 5678", then pos 9 equals the length and
     * the loop breaks, so no trailing space is added.
     */
    private fun insertSpaces(input: String): String {
        val builder = StringBuilder(input)
        val loopCount = (input.length / 4)
        for (i in 0 until loopCount) {
            // every group of four is followed by a space; earlier spaces shift the position by i
            val pos = (i + 1) * 4 + i
            if (pos < builder.length) {
                builder.insert(pos, " ")
            } else {
                break
            }
        }
        return builder.toString()
    }
}
