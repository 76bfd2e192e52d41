/*
 * Keeps each field's chosen place in inputData and its display state in inputStates. Every public
 * setter writes these maps and then calls renderInput, updateViaVisibility and updateSummaryText,
 * which derive the field text, the loading icons, the via rows and the summary line from them.
 * Typing runs the other way: the TextWatcher calls onUserEdited, which clears the field's place
 * and reports to the text listener, once at once and again after a pause. Height is handled in
 * onMeasure, which finds the full and collapsed heights, while adjustHeightBy and
 * snapToNearestHeight move currentHeight between them.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CylaTixBinding
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import ch.sbb.mobile.android.vnext.uicomponents.views.input.CylaTixInputLayout
import java.io.Serializable
import java.time.LocalDateTime
import java.util.EnumMap

/**
 * Departure, up to three vias and destination, with the search time row below. The screens either
 * open a picker when a field is clicked (InputClickListener) or let the user type into the fields
 * (AfterTextChangedListener). The view collapses between its full height and its summary height as
 * the content below it scrolls.
 */
class CylaTixView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The declaration order is the order used by clearInputs and by the summary line, with
     * departure first and destination last.
     */
    enum class InputFieldType(val isVia: Boolean) {
        DEPARTURE(false), VIA1(true), VIA2(true), VIA3(true), DESTINATION(false)
    }

    enum class InputType { DEFAULT, LOCATION, OLD, NOT_FOUND, LOADING }

    /** The state names the older screens pass; each stands for the InputType of the same name. */
    enum class InputTypeState(val inputType: InputType) {
        DEFAULT(InputType.DEFAULT),
        LOCATION(InputType.LOCATION),
        OLD(InputType.OLD),
        NOT_FOUND(InputType.NOT_FOUND),
        LOADING(InputType.LOADING),
    }

    /**
     * type defaults to DEFAULT. setPlaceInput copies it into the field's state, so a place of type
     * LOCATION shows the current-location label instead of its text.
     */
    data class InputData(val text: String?, val type: InputType = InputType.DEFAULT) : Serializable

    interface InputClickListener {
        fun onInputFieldClick(inputFieldType: InputFieldType)
        fun onOptionsClick() {}
        fun onSwitchClick() {}
        fun onSwapClick() {}
        fun onCloseClick() {}
    }

    /**
     * Setting one of these through setAfterTextChangedListener makes the fields typeable; without
     * one, typed text changes no state.
     */
    interface AfterTextChangedListener {
        fun onInputTextEdited(originChanged: Boolean, inputFieldType: InputFieldType, text: String)
        fun onFocusCleared()
        fun onEditorDone()
        fun onDelayedTextChanged(inputFieldType: InputFieldType, text: String)
    }

    private val binding = CylaTixBinding.inflateInto(LayoutInflater.from(context), this)
    private val inputs: Map<InputFieldType, CylaTixInputLayout> = linkedMapOf(
        InputFieldType.DEPARTURE to binding.departureInput,
        InputFieldType.VIA1 to binding.via1,
        InputFieldType.VIA2 to binding.via2,
        InputFieldType.VIA3 to binding.via3,
        InputFieldType.DESTINATION to binding.destinationInput,
    )
    /**
     * The indexes match the via list in updateViaVisibility, so index 0 is via1's icon.
     */
    private val viaIcons = listOf(binding.via1Icon, binding.via2Icon, binding.via3Icon)
    /**
     * A missing key and a null value both mean the field holds no place.
     */
    private val inputData = EnumMap<InputFieldType, InputData?>(InputFieldType::class.java)
    private val inputStates = EnumMap<InputFieldType, InputType>(InputFieldType::class.java)

    /**
     * Kotlin would generate a setter named setInputClickListener, which clashes on the JVM with
     * the function of that name below; JvmName gives the generated setter another name.
     */
    @set:JvmName("assignInputClickListener")
    var inputClickListener: InputClickListener? = null
    private var afterTextChangedListener: AfterTextChangedListener? = null
    /**
     * This is true while renderInput sets text, so the TextWatcher ignores changes made by the
     * view itself and only user typing reaches onUserEdited.
     */
    private var updatingText = false
    private var viasEnabled = false
    private var retour = false
    /**
     * The one delayed callback still waiting; a newer edit removes it before posting its own.
     */
    private var pendingDelayedText: Runnable? = null
    private val delayHandler = Handler(Looper.getMainLooper())

    var searchTime: LocalDateTime? = null
        private set
    var timetableType: ConnectionTimeType = ConnectionTimeType.DEPART_AT
        private set

    private var onHeightChanged: ((Int) -> Unit)? = null
    private var onMinHeightChanged: ((Int) -> Unit)? = null
    private var onMaxHeightChanged: ((Int) -> Unit)? = null
    /**
     * These are -1 until the first onMeasure, and adjustHeightBy and snapToNearestHeight do
     * nothing while maxHeight is negative.
     */
    private var maxHeight = -1
    private var minHeight = -1
    private var currentHeight = -1

    /**
     * This runs after the property initializers above it and relies on them, since setupInput,
     * updateViaVisibility and refreshInputs read inputs, inputData, viasEnabled and updatingText.
     */
    init {
        inputs.forEach { (type, input) -> setupInput(type, input) }
        binding.switchButton.setOnClickListener { inputClickListener?.onSwapClick() }
        binding.options.dateTimeContainer.setOnClickListener { inputClickListener?.onOptionsClick() }
        binding.options.optionsButton.setOnClickListener { inputClickListener?.onSwitchClick() }
        binding.options.refreshButton.setOnClickListener { inputClickListener?.onCloseClick() }
        binding.loadingIndicator.visibility = View.GONE
        binding.options.filterEnabled.visibility = View.GONE
        updateViaVisibility()
        refreshInputs()
    }

    private fun setupInput(type: InputFieldType, input: CylaTixInputLayout) {
        val editText = input.editText
        // Until a screen asks for typing, a field is a button that opens the picker.
        editText.isFocusable = false
        editText.isFocusableInTouchMode = false
        editText.setOnClickListener { inputClickListener?.onInputFieldClick(type) }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (!updatingText) onUserEdited(type, s?.toString().orEmpty())
            }
        })
        // Returning false leaves the action unconsumed, so the editor's own handling of it still
        // runs after these calls.
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                afterTextChangedListener?.onEditorDone()
            } else if (actionId == EditorInfo.IME_ACTION_NEXT) {
                editText.clearFocus()
            }
            false
        }
        // onFocusCleared fires only when, at that moment, no field of this view reports focus.
        input.setEditTextOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus && !hasFocusedInput()) afterTextChangedListener?.onFocusCleared()
        }
    }

    private fun onUserEdited(type: InputFieldType, text: String) {
        // Without a text listener the view is in click mode, and text changes leave inputData and
        // inputStates untouched.
        val listener = afterTextChangedListener ?: return
        // Typing into a field that held a chosen place drops that place.
        val originChanged = inputData[type] != null
        // Clearing the place here makes originChanged true only on the first edit after a place
        // was set; later keystrokes report false.
        inputData[type] = null
        inputStates[type] = InputType.DEFAULT
        listener.onInputTextEdited(originChanged, type, text)
        // Example: typing B, Be, Ber 100 ms apart reports each text to onInputTextEdited at once,
        // but onDelayedTextChanged gets only Ber, 300 ms after the last key.
        pendingDelayedText?.let { delayHandler.removeCallbacks(it) }
        pendingDelayedText = Runnable { listener.onDelayedTextChanged(type, text) }.also {
            delayHandler.postDelayed(it, TEXT_CHANGE_DELAY_MS)
        }
    }

    fun setInputClickListener(listener: InputClickListener?) {
        inputClickListener = listener
    }

    fun setAfterTextChangedListener(listener: AfterTextChangedListener?) {
        afterTextChangedListener = listener
        // Passing null turns the fields back into picker buttons that take no focus.
        val editable = listener != null
        inputs.values.forEach {
            it.editText.isFocusable = editable
            it.editText.isFocusableInTouchMode = editable
        }
    }

    /**
     * Shows a place in one field; with no place and showLocationInput the field shows the current location.
     * A place set into the field being typed in ends the typing there: the field gives up the focus.
     */
    fun setPlaceInput(place: InputData?, inputFieldType: InputFieldType, showLocationInput: Boolean) {
        inputData[inputFieldType] = place
        inputStates[inputFieldType] = when {
            place != null -> place.type
            showLocationInput -> InputType.LOCATION
            else -> InputType.DEFAULT
        }
        renderInput(inputFieldType)
        if (place != null) inputs.getValue(inputFieldType).editText.clearFocus()
        // A via that now holds a place can reveal the next via row, so via visibility is worked
        // out again.
        updateViaVisibility()
        updateSummaryText()
    }

    fun setInputData(place: InputData?, inputFieldType: InputFieldType, showLocationInput: Boolean) =
        setPlaceInput(place, inputFieldType, showLocationInput)

    /**
     * Changes only the display state and keeps the place. For example, LOADING shows the
     * current-location label and, on departure or destination, the spinner icon. Via visibility
     * depends only on inputData, so it is left alone.
     */
    fun setInputState(inputType: InputType, inputFieldType: InputFieldType) {
        inputStates[inputFieldType] = inputType
        renderInput(inputFieldType)
        updateSummaryText()
    }

    fun setInputTypeState(state: InputTypeState, inputFieldType: InputFieldType) =
        setInputState(state.inputType, inputFieldType)

    fun getInputData(inputFieldType: InputFieldType): InputData? = inputData[inputFieldType]

    fun getInputType(inputFieldType: InputFieldType): InputType =
        inputStates[inputFieldType] ?: InputType.DEFAULT

    fun clearInputs() {
        InputFieldType.values().forEach {
            inputData[it] = null
            inputStates[it] = InputType.DEFAULT
        }
        refreshInputs()
    }

    fun refreshInputs() {
        inputs.keys.forEach { renderInput(it) }
        updateViaVisibility()
        updateSummaryText()
    }

    /** The text a field shows for its place and state. */
    fun getDisplayText(inputFieldType: InputFieldType): String = when (getInputType(inputFieldType)) {
        InputType.LOCATION, InputType.LOADING -> context.getString(R.string.label_current_location)
        InputType.NOT_FOUND -> ""
        // Shows the place's text, except for a place whose own type is LOCATION; such a place
        // under state DEFAULT shows an empty field.
        InputType.OLD, InputType.DEFAULT -> inputData[inputFieldType]?.takeIf { it.type != InputType.LOCATION }?.text.orEmpty()
    }

    private fun renderInput(type: InputFieldType) {
        val editText = inputs.getValue(type).editText
        val text = getDisplayText(type)
        // Equal text is skipped, so an unchanged field is not rewritten and its TextWatcher is not
        // triggered.
        if (editText.text.toString() != text) {
            updatingText = true
            editText.setText(text)
            updatingText = false
        }
        // Only departure and destination have loading icons; via fields change only their text.
        val loading = getInputType(type) == InputType.LOADING
        when (type) {
            InputFieldType.DEPARTURE -> {
                binding.iconDepartureLoading.visibility = if (loading) View.VISIBLE else View.GONE
                binding.iconDepartureImage.visibility = if (loading) View.GONE else View.VISIBLE
            }
            InputFieldType.DESTINATION -> {
                binding.iconDestinationLoading.visibility = if (loading) View.VISIBLE else View.GONE
                binding.iconDestinationImage.visibility = if (loading) View.GONE else View.VISIBLE
            }
            else -> {}
        }
    }

    fun setViasEnabled(enabled: Boolean) {
        viasEnabled = enabled
        updateViaVisibility()
    }

    /** A via field shows when vias are on and the field before it holds a place (via1 always). */
    private fun updateViaVisibility() {
        val vias = listOf(InputFieldType.VIA1, InputFieldType.VIA2, InputFieldType.VIA3)
        vias.forEachIndexed { i, type ->
            val shown = viasEnabled && (i == 0 || inputData[vias[i - 1]] != null || inputData[type] != null)
            val visibility = if (shown) View.VISIBLE else View.GONE
            inputs.getValue(type).visibility = visibility
            viaIcons[i].visibility = visibility
        }
    }

    fun setRetour(retour: Boolean) {
        this.retour = retour
        updateSummaryText()
    }

    /** The collapsed line: the filled fields joined by arrows, departure and destination by a retour arrow. */
    fun updateSummaryText() {
        // Walks all five fields in enum order and keeps those with non-empty display text. With
        // departure Bern, via1 Olten and destination Basel, the line reads Bern → Olten → Basel.
        val places = InputFieldType.values().mapNotNull { type ->
            getDisplayText(type).takeIf { it.isNotEmpty() }?.let { type to it }
        }
        // The retour separator goes between every pair, vias included.
        val separator = if (retour) " ⇆ " else " → "
        binding.summaryTitle.text = places.joinToString(separator) { it.second }
        binding.summaryTitle.contentDescription = binding.summaryTitle.text
    }

    fun showLoading(isLoading: Boolean) {
        binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    fun setLoadingVisible(visible: Boolean) = showLoading(visible)

    fun requestInputFocus(inputFieldType: InputFieldType) {
        inputs.getValue(inputFieldType).editText.requestFocus()
    }

    fun hasFocusedInput(): Boolean = inputs.values.any { it.editText.hasFocus() }

    fun setSearchTime(dateTime: LocalDateTime, timetableType: ConnectionTimeType) {
        searchTime = dateTime
        setTimetableType(timetableType)
    }

    fun setDateText(text: String) {
        binding.options.dateText.text = text
    }

    fun setTimeText(text: String) {
        binding.options.timeText.text = text
    }

    fun setTimetableType(timetableType: ConnectionTimeType) {
        this.timetableType = timetableType
        binding.options.timetableTypeText.setText(timetableType.labelResId)
    }

    /** The filter mark shows while some transport types are switched off. */
    fun setTransportTypes(transportTypes: List<SearchFilter>) {
        // The lists are compared as sets, so order and duplicates do not matter; an empty list
        // counts as filtered because it differs from the full set.
        val filtered = transportTypes.toSet() != SearchFilter.values().toSet()
        binding.options.filterEnabled.visibility = if (filtered) View.VISIBLE else View.GONE
    }

    fun refreshLayout() {
        requestLayout()
    }

    fun setOnHeightChangedListener(listener: (Int) -> Unit) {
        onHeightChanged = listener
    }

    fun setOnMinHeightChangedListener(listener: (Int) -> Unit) {
        onMinHeightChanged = listener
    }

    fun setOnMaxHeightChangedListener(listener: (Int) -> Unit) {
        onMaxHeightChanged = listener
    }

    /**
     * These three getters clamp to 0, so callers get 0 rather than -1 before the first measure.
     */
    fun getDepDestMinHeight(): Int = minHeight.coerceAtLeast(0)

    fun getDepDestMaxHeight(): Int = maxHeight.coerceAtLeast(0)

    fun getDepDestHeight(): Int = currentHeight.coerceAtLeast(0)

    /** Grows (dy > 0) or shrinks the view within its min and max heights; the listener gets the change made. */
    fun adjustHeightBy(dy: Int) {
        if (maxHeight < 0) return
        // The upper bound is never below the minimum, so coerceIn always gets a valid range.
        // Example: current 150, min 140 and dy -50 give 140 and a change of -10, which is what the
        // listener receives.
        val newHeight = (currentHeight + dy).coerceIn(getDepDestMinHeight(), maxHeight.coerceAtLeast(getDepDestMinHeight()))
        val change = newHeight - currentHeight
        if (change == 0) return
        currentHeight = newHeight
        updateCollapse()
        requestLayout()
        onHeightChanged?.invoke(change)
    }

    /** Settles on the min or the max height, whichever is nearer. */
    fun snapToNearestHeight() {
        if (maxHeight < 0) return
        val min = getDepDestMinHeight()
        // A tie goes to the max. With min 140 and max 400, current 270 is 130 from each and
        // expands, while current 260 collapses.
        val target = if (currentHeight - min < maxHeight - currentHeight) min else maxHeight
        adjustHeightBy(target - currentHeight)
    }

    private fun updateCollapse() {
        // Alpha is 0 when fully open and 1 at the min height. Example: min 140, max 400 and
        // current 300 give 1 - 160/260, about 0.38. A range of 0 or less keeps the summary hidden
        // and avoids dividing by zero.
        val range = maxHeight - getDepDestMinHeight()
        // The summary line fades in as the fields are pushed out of view.
        binding.summary.alpha = if (range <= 0) 0f else 1f - (currentHeight - getDepDestMinHeight()).toFloat() / range
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measuring with an unspecified height lets the children take their full height whatever
        // the parent allows, so measuredHeight is the expanded height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        val full = measuredHeight
        // The collapsed height is the summary plus the options row, capped at the full height so
        // that min never exceeds max.
        val collapsed = (binding.summary.measuredHeight + binding.options.root.measuredHeight).coerceAtMost(full)
        if (collapsed != minHeight) {
            minHeight = collapsed
            onMinHeightChanged?.invoke(collapsed)
        }
        if (full != maxHeight) {
            // A view that was fully open, or is being measured for the first time, follows the new
            // full height. A partly collapsed view keeps its height unless that height now exceeds
            // the full height.
            val wasExpanded = currentHeight < 0 || currentHeight == maxHeight
            maxHeight = full
            if (wasExpanded || currentHeight > full) currentHeight = full
            onMaxHeightChanged?.invoke(full)
        }
        currentHeight = currentHeight.coerceIn(minHeight, maxHeight)
        updateCollapse()
        // The height reported to the parent is currentHeight, not the full content height, and
        // this is how collapsing takes effect.
        setMeasuredDimension(measuredWidth, currentHeight)
    }

    private companion object {
        const val TEXT_CHANGE_DELAY_MS = 300L
    }
}
