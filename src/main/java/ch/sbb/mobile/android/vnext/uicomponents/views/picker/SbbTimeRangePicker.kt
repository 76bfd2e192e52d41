/*
 * Lets the user choose a start time and a duration with three scroll wheels, and reports the
 * resulting start and end time. The hour wheel holds 0–23, the minute wheel twelve five-minute
 * labels, and the duration wheel holds indices that map to 5–120 minutes in five-minute steps.
 * Wheel changes flow through the callbacks built in setupPickers into startTime or duration, then
 * into notifyTimeRangeChanged, which derives the end time from both. setTimeRange goes the other
 * way: it stores the new range and moves the wheels through updatePickers. Tapping a wheel reveals
 * its hidden input field so a value can be typed and routed to that same wheel.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.picker

import android.content.Context
import android.graphics.Typeface
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import com.shawnlin.numberpicker.NumberPicker
import app.ui.binding.TimeRangePickerBinding
import java.time.Duration
import java.time.LocalTime
import java.time.temporal.ChronoUnit
import java.util.Locale
import app.dates.AccessibilityHelper
import app.dates.DateFormats

class SbbTimeRangePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RoundConstraintLayout(context, attrs, defStyleAttr) {

    private val binding: TimeRangePickerBinding

    /**
     * Formatters turn a wheel index into visible or spoken text; the minute wheel has no visible
     * formatter because it shows displayedValues instead.
     */
    private val hourFormatter = NumberPicker.Formatter { value -> value.formatHour(context) }
    private val hourAccessibilityFormatter = NumberPicker.Formatter { value -> value.formatHourAccessibility() }
    private val minuteAccessibilityFormatter = NumberPicker.Formatter { value -> formatMinuteAccessibility(context, value) }
    private val durationFormatter = NumberPicker.Formatter { value -> formatDuration(value) }
    private val durationAccessibilityFormatter = NumberPicker.Formatter { value -> formatDurationAccessibility(value) }

    /**
     * The defaults give a 06:00 start and a 60-minute range, which init puts on the wheels.
     */
    private var startTime: LocalTime = LocalTime.of(6, 0)
    private var duration: Duration = Duration.ofMinutes(60)
    /**
     * With minimumDuration 5 and a five-minute step, this caps the duration wheel at index (120 -
     * 5) / 5 = 23.
     */
    private var maxDurationMinutes: Long = 2 * 60 // 2 hours maximum
    private var minimumDuration: Long = 5
    private var timeRangeListener: TimeRangeChangedListener? = null

    init {
        // Inflates with this view as parent, so the three wheels become its children.
        binding = TimeRangePickerBinding.inflate(LayoutInflater.from(context), this)
        // Set simple background
        setBackgroundResource(R.color.white_or_charcoal)
        // Set basic padding
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        setPadding(padding, 0, padding, 0)
        // The wheels get their ranges and formatters first, so updatePickers can then place the
        // defaults, hour 6, minute index 0 and duration index 11, without animation.
        setupPickers()
        updatePickers(smooth = false)
    }

    fun setTimeRange(
        startTime: LocalTime,
        endTime: LocalTime,
        smooth: Boolean = false,
    ) {
        this.startTime = startTime
        // A range that crosses midnight gives a negative difference, because both times are
        // LocalTime, so one day is added to it.
        this.duration = Duration.between(startTime, endTime).let { if (it.isNegative) it.plusDays(1) else it }
        // For example, 09:00 to 10:30 gives 90 minutes, shown at duration index (90 - 5) / 5 = 17.
        updatePickers(smooth)
    }

    /**
     * Subtracts the 5-minute floor and divides by the step; integer division rounds down, so 62
     * minutes lands on index 11, which is 60 minutes.
     */
    private fun Long.minutesToPickerIndex() = ((this - minimumDuration) / minuteStep).toInt()

    /**
     * This is the inverse mapping: index 0 is 5 minutes and index 23 is 120 minutes.
     */
    private fun Int.indexToDuration(): Duration = Duration.of(this * minuteStep + minimumDuration, ChronoUnit.MINUTES)

    /**
     * LocalTime.plus wraps around midnight, so a 23:30 start with 60 minutes returns 00:30.
     */
    fun getSelectedEndTime(): LocalTime = getSelectedStartTime().plus(duration)

    fun getSelectedStartTime(): LocalTime = startTime

    /**
     * Passing null removes the listener, and notifyTimeRangeChanged then reports nothing.
     */
    fun setOnTimeRangeChangedListener(listener: TimeRangeChangedListener?) {
        timeRangeListener = listener
    }

    fun interface TimeRangeChangedListener {

        fun onTimeRangeChanged(
            startTime: LocalTime,
            endTime: LocalTime,
        )
    }

    private fun setupPickers() {
        // Each callback updates only its own part of the state and then reports the full range;
        // changing the start keeps the duration, so the end time moves with it.
        binding.startHourPicker.initializeAsHourPicker { hour ->
            this.startTime = LocalTime.of(hour, this.startTime.minute)
            notifyTimeRangeChanged()
        }

        binding.startMinutePicker.initializeAsMinutePicker { minute ->
            this.startTime = LocalTime.of(this.startTime.hour, minute)
            notifyTimeRangeChanged()
        }

        binding.durationPicker.initializeAsDurationPicker { newDuration ->
            this.duration = newDuration
            notifyTimeRangeChanged()
        }
    }

    private fun NumberPicker.initializeAsHourPicker(
        onValueChanged: (Int) -> Unit,
    ) {
        // Inside the layout editor the custom font is not loaded, and null is passed on instead.
        val typeface: Typeface? =
            if (isInEditMode) {
                null
            } else {
                ResourcesCompat.getFont(context, R.font.sbbweb)
            }

        // The hours 0–23 wrap, so scrolling past 23 returns to 0.
        minValue = 0
        maxValue = 23
        wrapSelectorWheel = true
        setFormatter(hourFormatter)
        setTypeface(typeface)
        setSelectedTypeface(typeface)

        setAccessibilityFormatter(hourAccessibilityFormatter)

        // The current value is announced to accessibility services before the new hour is passed
        // on.
        setOnValueChangedListener { _, _, _ ->
            AccessibilityHelper.announceForAccessibility(
                this,
                context.getString(R.string.accessibility_was_selected, hourAccessibilityFormatter.format(value)),
            )
            onValueChanged(value)
        }
        // Typed hours are reduced modulo 24, so "25" selects 1; text that is not an integer is
        // ignored.
        setupTextInput(this) { input ->
            input.toIntOrNull()?.let { setValueWithNotify(it % 24) }
        }
    }

    private fun NumberPicker.initializeAsMinutePicker(
        onValueChanged: (Int) -> Unit,
    ) {
        val typeface: Typeface? = if (this.isInEditMode) {
            null
        } else {
            ResourcesCompat.getFont(this.context, R.font.sbbweb)
        }
        minValue = 0
        // Indices 0–11 stand for the labels in minuteLabels; the stored minute is the index times
        // minuteStep.
        maxValue = minuteLabels.size - 1
        displayedValues = minuteLabels
        wrapSelectorWheel = true
        this.typeface = typeface
        setSelectedTypeface(typeface)

        setAccessibilityFormatter(minuteAccessibilityFormatter)
        setOnValueChangedListener { _, _, _ ->
            AccessibilityHelper.announceForAccessibility(
                this,
                context.getString(R.string.accessibility_was_selected, minuteAccessibilityFormatter.format(value)),
            )
            // For example, index 3 becomes minute 15.
            onValueChanged(value * minuteStep)
        }
        // Only an exact label matches, so "15" works but five minutes must be typed as "05".
        setupTextInput(this) { input ->
            if (minuteLabels.indexOf(input) >= 0) setValueWithNotify(minuteLabels.indexOf(input))
        }
    }

    private fun NumberPicker.initializeAsDurationPicker(
        onValueChanged: (Duration) -> Unit,
    ) {
        val typeface: Typeface? = if (this.isInEditMode) {
            null
        } else {
            ResourcesCompat.getFont(this.context, R.font.sbbweb)
        }

        minValue = 0
        maxValue = maxDurationMinutes.minutesToPickerIndex()
        // No wrapping, so the wheel stops at 5 and at 120 minutes instead of jumping between them.
        wrapSelectorWheel = false
        setFormatter(durationFormatter)
        this.typeface = typeface
        setSelectedTypeface(typeface)

        setAccessibilityFormatter(durationAccessibilityFormatter)

        setOnValueChangedListener { _, _, newVal ->
            AccessibilityHelper.announceForAccessibility(
                this,
                context.getString(R.string.accessibility_was_selected, durationAccessibilityFormatter.format(newVal)),
            )
            // For example, index 11 becomes 60 minutes.
            onValueChanged(newVal.indexToDuration())
        }
        // Typed text is read as minutes, so "30" selects index 5.
        setupTextInput(this) { input ->
            input.toIntOrNull()
                ?.let {
                    setValueWithNotify(it.toLong().minutesToPickerIndex())
                }
        }
    }

    private fun notifyTimeRangeChanged() {
        val start = getSelectedStartTime()
        val end = getSelectedEndTime()

        timeRangeListener?.onTimeRangeChanged(start, end)
    }

    // Tapping the picker opens its hidden input field so a value can be typed in.
    private fun setupTextInput(
        numberPicker: NumberPicker,
        onTextInput: (String) -> Unit,
    ) {
        // Looks up the NumberPicker library's own input field by its resource id.
        val editText = numberPicker.findViewById<EditText>(R.id.np__numberpicker_input)
        numberPicker.setOnClickListener { v -> editText.showTextInput(onTextInput, v) }
    }

    private fun updatePickers(smooth: Boolean) {
        if (smooth) {
            binding.startHourPicker.smoothScrollToPosition(startTime.hour)
            // The minute index rounds down, so an 08:17 start shows the "15" label while startTime
            // keeps minute 17.
            binding.startMinutePicker.smoothScrollToPosition(startTime.minute / minuteStep)
            binding.durationPicker.smoothScrollToPosition(duration.toMinutes().minutesToPickerIndex())
        } else {
            binding.startHourPicker.value = startTime.hour
            binding.startMinutePicker.value = startTime.minute / minuteStep
            binding.durationPicker.value = duration.toMinutes().minutesToPickerIndex()
        }
        // Called after either path, so the descriptions follow the values just placed.
        binding.startHourPicker.updateAccessibilityDescription()
        binding.startMinutePicker.updateAccessibilityDescription()
        binding.durationPicker.updateAccessibilityDescription()
    }

    companion object {

        // Predefined minute values shown by the minute picker.
        private val minuteLabels = arrayOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")
        /**
         * 60 / 12 = 5, the step used by both the minute wheel and the duration wheel.
         */
        private val minuteStep: Int = 60 / minuteLabels.size

        /**
         * Index 17 gives 90 minutes, read as a compound of 1 hour and 30 minutes; index 5 gives 30
         * minutes and uses only the minutes plural; index 11 gives the compound with 0 minutes.
         */
        private fun SbbTimeRangePicker.formatDurationAccessibility(index: Int): String {
            val duration = index.indexToDuration()
            val hours = duration.toHours().toInt()
            val mins = (duration.toMinutes() % 60).toInt()
            return if (hours == 0) {
                resources.getQuantityString(R.plurals.minutes, mins, mins)
            } else {
                val hoursStr = resources.getQuantityString(R.plurals.hours, hours, hours)
                val minutesStr = resources.getQuantityString(R.plurals.minutes, mins, mins)
                resources.getString(R.string.label_compound_twopart, hoursStr, minutesStr)
            }
        }

        /**
         * The hour is not padded, so 7 reads as "7:00".
         */
        private fun Int.formatHourAccessibility() = "${this}:00"

        private fun formatMinuteAccessibility(
            context: Context,
            value: Int,
        ): String {
            // The value is a wheel index and is looked up in minuteLabels before formatting.
            return context.getString(R.string.minutes_plural, minuteLabels[value])
        }

        private fun SbbTimeRangePicker.formatDuration(value: Int) = DateFormats.formatDuration(value.indexToDuration())

        private fun Int.formatHour(context: Context): String {
            // Pads to two digits, so 7 shows as "07", using the locale named by the language tag
            // resource.
            return String.format(Locale(context.getString(R.string.language_tag_simple)), "%02d", this)
        }

        private fun EditText.showTextInput(
            onTextInput: (String) -> Unit,
            v: View,
        ) {
            // The field is made usable and visible but fully transparent, so it can take focus
            // without drawing over the wheel.
            isEnabled = true
            visibility = View.VISIBLE
            alpha = 0F
            isFocusable = true
            isFocusableInTouchMode = true
            inputType = InputType.TYPE_NULL
            requestFocus()
            // Clearing the text means each reveal starts from empty input.
            setText("")
            // Any editor action hands the current text to the wheel's parser and returns true to
            // mark the action as handled.
            setOnEditorActionListener { view, actionId, event ->
                onTextInput(text.toString()); true
            }
        }
    }
}
