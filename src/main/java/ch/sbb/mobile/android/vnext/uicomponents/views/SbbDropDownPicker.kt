/*
 * A picker that looks like a text input with a chevron, with a view laid over it that takes all
 * clicks. Hint, text and error are forwarded to the inner input, and each change rebuilds the
 * spoken description of the overlay from all three.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.binding.DropDownPickerBinding

class SbbDropDownPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = DropDownPickerBinding.inflate(LayoutInflater.from(context), this)

    fun setChevronVisible(visible: Boolean) {
        binding.chevron.isVisible = visible
    }

    /**
     * The overlay must also stop being clickable, because the click listeners of this view are
     * attached to it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.textInput.isEnabled = enabled
        binding.chevron.isEnabled = enabled
        binding.foregroundView.isClickable = enabled
        binding.foregroundView.isEnabled = enabled
    }

    var error: String?
        set(value) {
            binding.textInput.error = value
            updateContentDescription()
        }
        get() = binding.textInput.error

    var hint: String?
        set(value) {
            binding.textInput.hint = value
            updateContentDescription()
        }
        get() = binding.textInput.hint

    var text: String?
        set(value) {
            binding.textInput.text = value
            updateContentDescription()
        }
        get() = binding.textInput.text

    private fun updateContentDescription() {
        // Example: hint "From", text "Bern" and no error give "From Bern"; with error "Required"
        // it becomes "From Bern Required".
        binding.foregroundView.contentDescription = "$hint $text${if (error != null) { " $error" } else { "" }}"
    }

    /**
     * Runs after binding is created, which the hint and text setters need.
     */
    init {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attributes: AttributeSet?) {
        // Hint and text from XML go through the setters, so the description is set from the start;
        // the typed array is recycled afterwards.
        val attrs = context.obtainStyledAttributes(attributes, R.styleable.SbbDropDownPicker)

        hint = attrs.getString(R.styleable.SbbDropDownPicker_drop_down_picker_hint)
        text = attrs.getString(R.styleable.SbbDropDownPicker_drop_down_picker_text)

        attrs.recycle()
    }

    /**
     * Listeners go to the overlay rather than to this layout, so they receive the overlay's
     * clicks.
     */
    override fun setOnClickListener(l: View.OnClickListener?) = binding.foregroundView.setOnClickListener(l)
    override fun setOnLongClickListener(l: View.OnLongClickListener?) = binding.foregroundView.setOnLongClickListener(l)
}
