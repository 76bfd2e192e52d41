/*
 * A text input view that wraps an inflated EditText and paints its own hint on the canvas,
 * shrinking it from a large to a small size when the field is focused or holds text. Focus
 * changes, edits and the clear button all lead to refreshClearButton and animateHintSize, and
 * onDraw turns the current hint size into a vertical position. Setting error animates the height
 * of an error text view and announces it under touch exploration. bindData ties the text to a
 * MutableStateFlow in both directions, collecting in a posted callback once a lifecycle owner is
 * found. Child view state is not saved; the layout saves only its own text and wasFocused flag.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.input

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.customview.view.AbsSavedState
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.transition.TransitionManager
import androidx.transition.Fade
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import app.dates.AccessibilityHelper
import app.ui.binding.SbbTextInputLayoutBinding
import app.ui.helpers.booleanToInt
import app.ui.helpers.drawTextWithBackground
import app.ui.helpers.hideKeyboard
import app.ui.helpers.isAccessibilityTouchExplorationEnabled
import app.ui.helpers.isPasswordField
import app.ui.helpers.textChanges
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import itemtouch.SbbTextPaint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlin.math.max

/**
 *   A common TextInputLayout with an animated hint, an optional clear button
 *   and an error view.
 *
 *   **XML-Attributes**
 *   - `app:text_input_layout_hint` [String (Resource)] - Hint text.
 *  If it is not set, the hint will remain empty.
 *  - `app:text_input_layout_text` [String (Resource)] - Text which will be initially
 *  set on this TextInputLayout.
 *  - `app:text_input_layout_error` [String (Resource)] - Error description when the entered text is not valid
 *
 **/
class SbbTextInputLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = R.style.SbbRoundNot
) : RoundConstraintLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * Inflating with this as parent puts the layout's children straight into this view; every
     * child is reached through binding.
     */
    private val binding = SbbTextInputLayoutBinding.inflate(LayoutInflater.from(context), this)

    /**
     * The hint is large only when the field is empty and unfocused; currentTextSize moves between
     * these two sizes and drives both the paint size and the hint's height in onDraw.
     */
    private val textSizeLarge = context.resources.getDimension(R.dimen.sp16)
    private val textSizeSmall = context.resources.getDimension(R.dimen.sp10)

    private var currentTextSize = textSizeLarge
    /**
     * Serves both as a floor for the EditText's minimum height and as the reference for the
     * resting hint centre, minHeight / 2, in onDraw.
     */
    private val minHeight = context.resources.getDimensionPixelSize(R.dimen.dp48)

    /**
     * Its textSize is kept equal to currentTextSize by animateHintSize.
     */
    private val hintPaint = SbbTextPaint(context, isInEditMode).apply {
        isAntiAlias = true
        textSize = currentTextSize
        color = ContextCompat.getColor(context, R.color.metal_or_cement)
    }

    /**
     * Top gap for the shrunk hint: when small, its y is hintOffset + currentTextSize / 2.
     */
    private val hintOffset = 6.dpToPx(context)
    /**
     * Reused on every draw, so onDraw allocates no Rect.
     */
    private val textBounds = Rect()

    /**
     * One line of error text: descent minus ascent (ascent is negative, so this is the full glyph
     * height) plus 2dp; animateErrorHeight grows the error view to this.
     */
    private val errorHeight = binding.textErrorView.paint.fontMetrics.run {
        descent - ascent + context.resources.getDimensionPixelSize(R.dimen.dp2)
    }

    var error: String? = null
        set(value) {
            // Only a real change animates and announces, so setting the same error again, for
            // example from a repeated flow value, is not announced twice.
            if (field != value) {
                animateErrorHeight(value)

                // announce if touch exploration is on
                if (context.isAccessibilityTouchExplorationEnabled() && value != null) {
                    AccessibilityHelper.announce(this, value, immediate = false)
                }
            }
            // animateErrorHeight got the new value as a parameter, so assigning the field
            // afterwards does not change what it animates to.
            field = value

            binding.textErrorView.text = value ?: ""
            // The field already holds the new value here, so error in the description is the new
            // error.
            binding.textErrorView.contentDescription = context.getString(
                R.string.accessibility_text_input_error,
                hint,
                error
            )
        }

    /**
     * Set hint text. Use null to hide the hint text.
     */
    var hint: String? = null
        set(hint) {
            field = hint
            // A non-empty hint pushes the text down 18dp and aligns it to the top, leaving room
            // for the shrunk hint painted above; without a hint the text is centred vertically.
            if (hint != null && hint.isNotEmpty()) {
                binding.editText.setPadding(
                    binding.editText.paddingLeft,
                    18.dpToPx(context).toInt(),
                    binding.editText.paddingRight,
                    binding.editText.paddingBottom
                )
                binding.editText.gravity = Gravity.TOP
            } else {
                binding.editText.setPadding(
                    binding.editText.paddingLeft,
                    0,
                    binding.editText.paddingRight,
                    binding.editText.paddingBottom
                )
                binding.editText.gravity = Gravity.CENTER_VERTICAL
            }
            binding.endImageButton.contentDescription =
                "$hint ${context.getString(R.string.delete)}"
            binding.editText.hint = hint
            // Redraws so onDraw paints the new hint text.
            invalidate()
        }

    /**
     * Kept so the next call can detach the previous animator's update listeners; the old animator
     * may keep running but no longer writes any value.
     */
    private var textSizeAnimator: ValueAnimator? = null
    private var errorHeightAnimator: ValueAnimator? = null
    private var focusChangedListener: OnFocusChangeListener? = null
    private var textClearedListener: (() -> Unit)? = null
    /**
     * Set once the field gains focus or bindData writes an external value; it gates error
     * evaluation while typing and survives saved state.
     */
    private var wasFocused = false

    /**
     * Access to the contained EditText view.
     */
    val editText: EditText = binding.editText

    private var hasClearButton = true

    init {
        // API 25 and below use a software layer; newer versions keep the default layer type.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        setBackgroundResource(R.color.white_or_charcoal)

        // Added before readAttributes sets the initial text, so XML text already shrinks the hint.
        binding.editText.addTextChangedListener(TextChangeWatcher())
        binding.editText.isCursorVisible = true
        binding.editText.isFocusable = true
        // Hint logic stays here; external code is called through focusChangedListener, so
        // replacing that listener never removes the hint handling.
        binding.editText.setOnFocusChangeListener { view, focused ->
            updateHintState(focused)
            focusChangedListener?.onFocusChange(view, focused)
        }
        binding.endImageButton.setOnClickListener {
            // Clearing also fires TextChangeWatcher; updateHintState then animates the hint for
            // the current focus.
            binding.editText.text.clear()
            updateHintState(hasFocus())
            textClearedListener?.invoke()
        }

        // Keeps the EditText at least 48dp tall.
        binding.editText.minHeight = max(minHeight, getMinHeight())

        // Runs last, so the hint, text, error and clear-button setters act on fully wired
        // listeners.
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(
            attrs,
            R.styleable.SbbTextInputLayout
        )

        // inputType is a platform attribute, read by index 0 from its own one-entry array.
        val attributesInt = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.inputType)
        )

        hint = attributes.getString(R.styleable.SbbTextInputLayout_text_input_layout_hint)
        text = attributes.getString(R.styleable.SbbTextInputLayout_text_input_layout_text)
        error = attributes.getString(R.styleable.SbbTextInputLayout_text_input_layout_error)
        setHasClearButton(
            attributes.getBoolean(
                R.styleable.SbbTextInputLayout_text_input_layout_has_clear_button,
                true
            )
        )
        binding.editText.apply {
            inputType =
                attributesInt.getInt(0, InputType.TYPE_CLASS_TEXT)

            val maxLength = attributes.getInt(R.styleable.SbbTextInputLayout_android_maxLength, -1)
            // -1 means the attribute is absent; += builds a new filter array with the length
            // filter appended, keeping existing filters.
            if (maxLength != -1) filters += InputFilter.LengthFilter(maxLength)

            val digits = attributes.getString(R.styleable.SbbTextInputLayout_android_digits)
            if (digits != null) keyListener = DigitsKeyListener.getInstance(digits)

            if (this.isPasswordField) {
                typeface = ResourcesCompat.getFont(context, R.font.sbbweb)
            }
        }

        // Placeholder hint for the layout preview when neither hint nor text is given.
        if (isInEditMode && hint.isNullOrEmpty() && text.isNullOrEmpty()) {
            hint = "SbbTextInputLayout"
        }

        val resId = attributes.getResourceId(
            R.styleable.SbbTextInputLayout_text_input_layout_start_icon_drawable,
            -1
        )
        // -1 means no start icon attribute, and the icon stays in its inflated visibility.
        if (resId != -1) {
            binding.startImageView.apply {
                visibility = View.VISIBLE
                setImageResource(resId)
            }
        }

        // Both typed arrays are recycled after every read is done.
        attributes.recycle()
        attributesInt.recycle()
    }

    /**
     * The hint is large only when the field is unfocused and empty; this path animates, unlike
     * TextChangeWatcher, which jumps.
     */
    private fun updateHintState(hasFocus: Boolean) {
        refreshClearButton()
        if (hasFocus || binding.editText.text.isNotEmpty()) {
            animateHintSize(true)
        } else {
            animateHintSize(false)
        }
    }

    private fun refreshClearButton() {
        val editTextNotEmpty = binding.editText.text.isNotEmpty()
        // Shown only when there is text, the clear button is enabled and the EditText has focus.
        // Comparing with current visibility starts the fade only on a real change: typing the
        // first character while focused gives shouldShow true and isShowing false, so it fades in.
        val shouldShow = editTextNotEmpty && hasClearButton && binding.editText.hasFocus()
        val isShowing = binding.endImageButton.visibility == View.VISIBLE
        if (shouldShow != isShowing) {
            val transition = Fade().apply { duration = 200L }
            TransitionManager.beginDelayedTransition(this, transition)
            binding.endImageButton.visibility = if (shouldShow) View.VISIBLE else View.GONE
        }
    }

    private fun animateErrorHeight(error: String?) {
        val currentViewHeight = binding.textErrorView.layoutParams.height

        // Blank errors collapse the view to 0 even though their text is still set.
        val newHeight = if (error.isNullOrBlank()) {
            0
        } else {
            errorHeight.toInt()
        }

        errorHeightAnimator?.removeAllUpdateListeners()

        // Equal heights need no animation; the listeners removed above already stop any running
        // animation from writing further heights.
        if (currentViewHeight == newHeight) {
            return
        }

        // For example, from 0 to errorHeight over 200ms when an error first appears, writing each
        // step into layoutParams so the view relayouts.
        ValueAnimator.ofInt(currentViewHeight, newHeight)
            .apply {
                duration = 200
                addUpdateListener {
                    val layoutParams = binding.textErrorView.layoutParams.apply {
                        height = it.animatedValue as Int
                    }
                    binding.textErrorView.layoutParams = layoutParams
                }
                start()
                errorHeightAnimator = this
            }
    }

    private fun animateHintSize(hasContent: Boolean, animated: Boolean = true) {
        val newTextSize = if (hasContent) textSizeSmall else textSizeLarge
        textSizeAnimator?.removeAllUpdateListeners()
        if (animated) {
            // Starting from currentTextSize means a reversal mid-animation continues from where
            // the hint is instead of jumping.
            ValueAnimator.ofFloat(currentTextSize, newTextSize)
                .apply {
                    duration = 200
                    addUpdateListener {
                        currentTextSize = it.animatedValue as Float
                        hintPaint.textSize = currentTextSize
                        invalidate()
                    }

                    start()
                    textSizeAnimator = this
                }
        } else {
            // Without animation the size and paint change at once and one redraw follows.
            currentTextSize = newTextSize
            hintPaint.textSize = newTextSize
            invalidate()
        }
    }

    fun bindData(
        stateFlow: MutableStateFlow<String>,
        errorOverrideStateFlow: MutableStateFlow<Int?>? = null,
        errorEvaluation: (String) -> Unit = {}
    ) {
        val sbbEditText = this
        // This replaces any listener set through setFocusChangedListener. Gaining focus arms live
        // evaluation; losing focus evaluates the current text.
        focusChangedListener = OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                sbbEditText.wasFocused = true
            } else {
                errorEvaluation(editText.text.toString())
            }
        }
        // Every edit is pushed into stateFlow.
        addEditTextListener { stateFlow.value = it.toString() }
        // findViewTreeLifecycleOwner needs the view in a tree, so the lookup waits for a posted
        // callback; with no owner, nothing is collected.
        post {
            sbbEditText.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
                // evaluate errors while typing
                lifecycleOwner.collectWhenStarted(stateFlow) {
                    // An untouched field is not evaluated, so errors do not appear before the user
                    // has been in it.
                    if (sbbEditText.wasFocused) {
                        errorEvaluation(it)
                    }
                }

                if (errorOverrideStateFlow != null) {
                    lifecycleOwner.collectWhenStarted(errorOverrideStateFlow) { errorId: Int? ->
                        setErrorStringId(errorId)
                    }
                }

                // when value is set externally the text gets set to the UI
                lifecycleOwner.collectWhenStarted(stateFlow) { data ->
                    if (sbbEditText.text != data) {
                        sbbEditText.wasFocused = true
                        sbbEditText.text = data
                    }
                }
            }
        }
    }

    /**
     * The watcher is returned so the caller can remove it later.
     */
    fun addEditTextListener(action: (Editable) -> Unit): TextWatcher {
        val watcher = EditableListener(action)
        editText.addTextChangedListener(watcher)
        return watcher
    }

    fun setLoading(loading: Boolean) {
        binding.loadingIndicator.visibility = if(loading) View.VISIBLE else View.GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        hint?.let { text ->
            val progress = (currentTextSize - textSizeSmall) / (textSizeLarge - textSizeSmall)

            val yHigh = hintOffset + currentTextSize / 2f
            val yLow = minHeight / 2f
            // Moves linearly from yHigh at the small size to yLow at the large size; with a 48dp
            // minHeight the resting hint centre sits 24dp down.
            val y = yHigh + progress * (yLow - yHigh)

            binding.editText.apply {
                // The EditText's x aligns the hint with its left edge, which moves right when the
                // start icon is visible.
                val x = this.x
                canvas.drawTextWithBackground(hintPaint, text, x, y, textBounds, x, null)
            }
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Reassigning text fires TextChangeWatcher, so the hint size and clear button match
            // the restored text.
            text = state.text
            wasFocused = state.wasFocused
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the parent saves nothing, this view saves nothing either.
        val parentState = super.onSaveInstanceState() ?: return null
        return SavedState(parentState).apply {
            text = this@SbbTextInputLayout.text
            wasFocused = this@SbbTextInputLayout.wasFocused
        }
    }

    /**
     * Set the auto fill hints.
     * When set, the text Input Layout supports the auto fill framework.
     */
    override fun setAutofillHints(vararg autofillHints: String?) {
        // only available on API level >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only API 26 and above forward the hints to the EditText; on older versions the call
            // does nothing.
            editText.importantForAutofill =
                View.IMPORTANT_FOR_AUTOFILL_YES
            editText.setAutofillHints(*autofillHints)
        }
    }

    override fun setEnabled(enabled: Boolean) {
        // Enabled state reaches the EditText and start icon; the clear button is not changed here.
        super.setEnabled(enabled)

        binding.editText.isEnabled = enabled
        binding.startImageView.isEnabled = enabled
    }

    /**
     * Returns true when the clear button is shown while the text input is focused and not empty.
     * Returns false otherwise.
     */
    fun getHasClearButton(): Boolean {
        return hasClearButton
    }

    /**
     * Sets whether the clear button is shown while the text input is focused and not empty.
     */
    fun setHasClearButton(hasClearButton: Boolean) {
        this.hasClearButton = hasClearButton
        refreshClearButton()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnClickListener(listener: OnClickListener?) {
        val fakeClicker = binding
        // Turns the field into a click target: no cursor, no focus, and the focus listener
        // removed, so focus no longer drives the hint or the clear button.
        fakeClicker.editText.isCursorVisible = false
        fakeClicker.editText.isFocusable = false
        fakeClicker.editText.onFocusChangeListener = null

        // Under touch exploration the EditText itself takes the listener.
        if (context.isAccessibilityTouchExplorationEnabled()) {
            fakeClicker.editText.setOnClickListener(listener)
        } else {
            super.setOnClickListener(listener)
            fakeClicker.editText.setOnTouchListener { v, event ->
                if (1 == event.action && isEnabled) {
                    performClick()
                }
                false
            }
            // The start icon gets the same listener, so taps on it also count.
            fakeClicker.startImageView.setOnClickListener(listener)
        }
    }

    fun hideKeyboard() {
        context.hideKeyboard(binding.editText)
    }

    /**
     * Children are not saved or restored by id, so several instances whose inner children share
     * ids do not overwrite each other; the text comes back through SavedState instead.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)

    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    // region Compatibility
    fun setErrorStringId(errorStringId: Int?) {
        // Null clears the error.
        error = errorStringId?.let { context.getString(it) }
    }

    /**
     * The getter never returns null; TextView treats a null set here as empty text.
     */
    var text: String?
        get() = binding.editText.text.toString()
        set(value) = binding.editText.setText(value, TextView.BufferType.EDITABLE)

    fun getFocusChangedListener() = focusChangedListener
    fun setFocusChangedListener(listener: OnFocusChangeListener?) {
        focusChangedListener = listener
    }
    fun textChanges() = binding.editText.textChanges()

    fun getTextClearedListener() = textClearedListener
    fun setTextClearedListener(listener: (() -> Unit)?) {
        textClearedListener = listener
    }

    // endregion

    private inner class TextChangeWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        /**
         * Runs on every change, programmatic ones included, and sets the hint size without
         * animation: small when there is text or focus, so clearing a focused field keeps it
         * small.
         */
        override fun afterTextChanged(s: Editable?) {
            refreshClearButton()

            if (s.isNullOrEmpty() && !hasFocus()) {
                animateHintSize(false, false)
            } else {
                animateHintSize(true, false)
            }
        }
    }

    // forwards the edited text to the given action
    private class EditableListener(private val action: (Editable) -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            action(s)
        }
    }

    private class SavedState : AbsSavedState {
        constructor(superState: Parcelable) : super(superState)
        /**
         * Reads must follow the order of writeToParcel: the string, then the int.
         */
        constructor(`in`: Parcel, classLoader: ClassLoader?) : super(`in`, classLoader) {
            text = `in`.readString()
            // Only 1 reads as true, so booleanToInt must write 1 for true.
            wasFocused = `in`.readInt() == 1
        }

        var text: String? = null
        var wasFocused = false

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeString(text)
            dest.writeInt(wasFocused.booleanToInt())
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(`in`: Parcel, loader: ClassLoader) = SavedState(`in`, loader)
                override fun createFromParcel(`in`: Parcel) = SavedState(`in`, null)
                override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
            }
        }
    }
}
