package app.connection.mapper

import android.text.TextWatcher

/** TextWatcher with empty default implementations, so only [afterTextChanged] has to be implemented. */
abstract class SimpleTextWatcher : TextWatcher {
    /**
     * Subclasses see changes only through afterTextChanged unless they override these no-ops.
     */
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Empty by default, as it is not needed in most cases.
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Empty by default, as it is not needed in most cases.
    }
}
