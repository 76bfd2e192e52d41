/*
 * Exposes an EditText's text edits as a Flow and tests its input type for the visible-password
 * variation.
 */
package app.ui.helpers

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.EditText
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart

fun EditText.textChanges(): Flow<CharSequence> {
    val editText = this
    // Replay 1 hands a new collector the last text; DROP_OLDEST means tryEmit never fails, so
    // rapid edits past the extra buffer discard the oldest pending values.
    val flow = MutableSharedFlow<CharSequence>(
        replay = 1,
        extraBufferCapacity = 5,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val listener = object : TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        // Only afterTextChanged emits, converting the editable to a String.
        override fun afterTextChanged(editable: Editable?) {
            editable?.let { flow.tryEmit(it.toString()) }
        }
    }

    // The watcher is attached only while the flow is collected and removed when collection ends,
    // so an uncollected flow leaves the EditText untouched.
    return flow
        .onStart { editText.addTextChangedListener(listener) }
        .onCompletion { editText.removeTextChangedListener(listener) }
}

// True for text inputs whose password is shown in plain text
val EditText.isPasswordField: Boolean
    get() {
        return inputType and (InputType.TYPE_MASK_CLASS or InputType.TYPE_MASK_VARIATION) ==
            (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
    }
