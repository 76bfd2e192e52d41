/*
 * Wraps an EditText and a clear button into an input field whose clear button shows only while the
 * text has focus. The hint, end padding and clear-button description come from XML attributes.
 * Focus changes are handled here first and then forwarded to a listener registered from outside.
 * Instance state is kept for the layout as a whole: children are frozen and thawed only through
 * this layout. SavedState carries the text and focus flag, and on restore the text is written back
 * and focus is requested after a post.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.input

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.customview.view.AbsSavedState
import app.ui.binding.DepartureDestinationInputBinding
import app.ui.helpers.booleanToInt
import ch.sbb.mobile.android.vnext.uicomponents.R

class CylaTixInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * This is inflated during property initialisation, so it is ready before the init block wires
     * listeners.
     */
    private val binding: DepartureDestinationInputBinding = DepartureDestinationInputBinding.inflate(LayoutInflater.from(context), this)
    val editText: EditText = binding.editText
    /**
     * Holds at most one listener, and each call to setEditTextOnFocusChangeListener replaces it.
     * It is called after the clear button visibility has been updated.
     */
    private var focusChangeListener: OnFocusChangeListener? = null

    init {
        setBackgroundResource(R.color.white_or_charcoal)
        // With no outline provider the view has no outline, so no elevation shadow is drawn.
        outlineProvider = null
        binding.clearTextButton.setOnClickListener { clearText() }
        binding.editText.setOnEditorActionListener { _, actionId, _ -> onEditorAction(actionId) }
        // This layout takes the EditText's own focus listener. Outside code must use
        // setEditTextOnFocusChangeListener instead of setting one on editText, or the clear button
        // stops toggling.
        binding.editText.setOnFocusChangeListener { v, hasFocus -> handleFocusChange(v, hasFocus) }
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedAttributes =
            context.theme.obtainStyledAttributes(attrs, R.styleable.CylaTixInputLayout, 0, 0)

        val hint = typedAttributes.getString(R.styleable.CylaTixInputLayout_edit_text_input_view_hint)
        if (hint != null) {
            editText.hint = hint
            // The description is the hint, a space and the delete string, so a hint "From" gives
            // "From " followed by that string.
            binding.clearTextButton.contentDescription = hint + " " + context.getString(R.string.delete)
        }
        // Only the right padding is replaced. Without the attribute, the current paddingEnd is
        // kept.
        editText.setPadding(
            editText.paddingLeft,
            editText.paddingTop,
            typedAttributes.getDimensionPixelSize(R.styleable.CylaTixInputLayout_edit_text_padding_end, editText.paddingEnd),
            editText.paddingBottom
        )

        typedAttributes.recycle()
    }

    private fun handleFocusChange(v: View, hasFocus: Boolean) {
        binding.clearTextButton.visibility = if (hasFocus) View.VISIBLE else View.GONE
        focusChangeListener?.onFocusChange(v, hasFocus)
    }

    /**
     * Walks every descendant depth-first but leaves vg itself unchanged, so setInteractionEnabled
     * never changes this layout's own enabled flag.
     */
    private fun setEnabledRecursively(enabled: Boolean, vg: ViewGroup) {
        vg.children.forEach { child ->
            child.isEnabled = enabled
            if (child is ViewGroup) {
                setEnabledRecursively(enabled, child)
            }
        }
    }

    /**
     * The fields must be written and read in the same order: text first, then the focus flag as an
     * int. The flag is read back as true only when that int equals 1.
     */
    private class SavedState : AbsSavedState {
        var text: String? = null
        var focused = false

        constructor(superState: Parcelable) : super(superState)
        constructor(source: Parcel, cL: ClassLoader?) : super(source, cL) {
            text = source.readString()
            focused = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text)
            out.writeInt(focused.booleanToInt())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(source: Parcel, cl: ClassLoader): SavedState {
                    return SavedState(source, cl)
                }

                override fun createFromParcel(source: Parcel): SavedState {
                    return SavedState(source, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    override fun onRestoreInstanceState(savedState: Parcelable?) {
        if (savedState is SavedState) {
            // The wrapped super state is restored first. setText then replaces whatever is
            // currently typed.
            super.onRestoreInstanceState(savedState.superState)
            editText.setText(savedState.text)
            if (savedState.focused) {
                // Focus is requested on a later UI pass through post, not during the restore
                // itself.
                post { requestEditTextFocus() }
            }
        } else {
            super.onRestoreInstanceState(savedState)
        }
    }

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        // Children's state is not stored under their own ids; it all goes through
        // onSaveInstanceState here. Several instances of this layout, whose inner views share ids,
        // therefore cannot overwrite each other's saved state.
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the superclass saves nothing, nothing is saved here either, and the text and focus
        // flag are lost.
        return if (superState != null) {
            val ss = SavedState(superState)
            ss.text = editText.text.toString()
            ss.focused = editText.isFocused
            ss
        } else {
            superState
        }
    }

    fun setEditTextOnFocusChangeListener(onFocusChangeListener: OnFocusChangeListener) {
        focusChangeListener = onFocusChangeListener
    }

    fun setInteractionEnabled(enabled: Boolean) {
        setEnabledRecursively(enabled, this)
    }

    fun setBackgroundTransparent(transparent: Boolean) {
        if (transparent) {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
        } else {
            binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.white_or_charcoal))
        }
    }

    private fun clearText() {
        binding.editText.text.clear()
    }

    private fun onEditorAction(actionId: Int): Boolean {
        when (actionId) {
            // Clearing focus hides the clear button. Returning false leaves the action unconsumed,
            // so the default next-field handling still runs.
            EditorInfo.IME_ACTION_NEXT -> {
                binding.editText.clearFocus()
                return false
            }
        }
        return false
    }

    private fun requestEditTextFocus() {
        editText.requestFocus()
    }

    /**
     * True only when the field has no characters at all; whitespace counts as content.
     */
    fun isEmpty(): Boolean {
        return editText.text.isEmpty()
    }
}
