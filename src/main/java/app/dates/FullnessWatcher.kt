/*
 * Reports, on every text edit, whether the field was empty before the change and whether it is
 * empty after it. The text captured in beforeTextChanged is compared in onTextChanged.
 */
package app.dates

import android.text.Editable
import android.text.TextWatcher

class FullnessWatcher(private val callback: (previousFullness: Fullness, currentFullness: Fullness) -> Unit) : TextWatcher {
    private var previousText: String? = null

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        previousText = charSequence?.toString()
    }

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // Null counts as FULL, as does any non-empty text. The callback fires even when nothing
        // flips, e.g. "a" to "ab" gives FULL, FULL.
        val previousFullness = previousText?.takeIf { it.isEmpty() }?.let { Fullness.EMPTY } ?: Fullness.FULL
        val currentFullness = charSequence?.takeIf { it.isEmpty() }?.let { Fullness.EMPTY } ?: Fullness.FULL
        callback.invoke(previousFullness, currentFullness)
    }

    override fun afterTextChanged(editable: Editable?) {
        // no-op
    }

    enum class Fullness {
        FULL,
        EMPTY,
    }
}
