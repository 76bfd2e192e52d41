/*
 * Provides a compound date-and-time picker built from three wheel pickers: a day wheel spanning a
 * year either side of the day the view was created, an hour wheel and a five-minute wheel. Setup
 * installs the formatters, configures each wheel and then loads the values from previousDateTime.
 * Every wheel change refreshes that wheel's accessibility text, announces the choice and passes
 * selectedDateTime to the registered listener. All values are computed relative to the single
 * `now` captured at construction, so "today" does not move if the view lives past midnight.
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
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.ui.binding.DateTimePickerBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import com.shawnlin.numberpicker.NumberPicker
import app.common.types.DatePattern
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit
import java.util.Locale

class SbbDateTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with `this` as parent attaches the layout's pickers directly into this rounded
     * container.
     */
    private val binding = DateTimePickerBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Fixed reference point for every day offset and for the seconds and nanoseconds of
     * selectedDateTime.
     */
    private val now = LocalDateTime.now()
    private var previousDateTime = now
    private var changeListener: OnDateTimeChangedListener? = null

    /**
     * Runs after the property initializers above, so previousDateTime is set before
     * updatePickerValues reads it; formatters must come before setupPickers, which reads the
     * lateinit formatter fields.
     */
    init {
        initFormatters()
        setupPickers()
        updatePickerValues()
    }

    private fun initFormatters() {
        dateFormatter = NumberPicker.Formatter { value ->
            formatDateLabel(now.toLocalDate(), this, value)
        }
        accessibilityDateFormatter = NumberPicker.Formatter { value ->
            formatAccessibleDateLabel(now.toLocalDate(), this, value)
        }
        hourFormatter = NumberPicker.Formatter { value ->
            formatHour(this, value)
        }
        accessibilityHourFormatter = NumberPicker.Formatter { value ->
            formatHourLabel(value)
        }
        accessibilityMinuteFormatter = NumberPicker.Formatter { value ->
            formatMinute(this, value)
        }
    }

    private fun setupPickers() {
        val typeface: Typeface? = if (isInEditMode) null else ResourcesCompat.getFont(context, R.font.sbbweb)
        setupDatePicker(typeface)
        setupHourPicker(typeface)
        setupMinutePicker(typeface)
    }

    /**
     * Wheel index v means today plus (v - 365) days, so index 365 is today, 0 is 365 days back and
     * 730 is 365 days ahead.
     */
    private fun setupDatePicker(typeface: Typeface?) {
        with(binding.datePicker) {
            minValue = 0
            maxValue = 365 * 2 // Allows date selection up to 365 days back and 365 days forward
            wrapSelectorWheel = false
            formatter = dateFormatter
            setTypeface(typeface)
            setSelectedTypeface(typeface)
            setAccessibilityFormatter(accessibilityDateFormatter)
            setOnValueChangedListener { _, _, newVal ->
                onDateChanged(this@SbbDateTimePicker, this, newVal)
            }
            // Typed text is read as a day offset from today, e.g. "3" selects index 368 and "-2"
            // selects 363; non-numeric text is ignored.
            setTextInputListener { val x = it.toIntOrNull()
                if (x!=null) {
                    setValueWithNotify(x.toInt()+365)}
            }
        }
    }

    private fun setupHourPicker(typeface: Typeface?) {
        with(binding.hourPicker) {
            minValue = 0
            maxValue = 23
            // Wrapping lets scrolling past 23 continue at 0, unlike the bounded day wheel.
            wrapSelectorWheel = true
            formatter = hourFormatter
            setTypeface(typeface)
            setSelectedTypeface(typeface)
            setAccessibilityFormatter(accessibilityHourFormatter)
            setOnValueChangedListener { _, _, newVal ->
                onHourChanged(this@SbbDateTimePicker, this, newVal)
            }
            // Reduces typed hours modulo 24, e.g. "25" selects hour 1.
            setTextInputListener { val x = it.toIntOrNull()
                if (x!=null) {
                    setValueWithNotify(x.toInt()%24) }
            }
        }
    }

    private fun setupMinutePicker(typeface: Typeface?) {
        with(binding.minutePicker) {
            minValue = 0
            // Index i stands for minute i * minuteStep, giving indices 0..11.
            maxValue = minuteLabels.size - 1
            displayedValues = minuteLabels
            wrapSelectorWheel = true
            setTypeface(typeface)
            setSelectedTypeface(typeface)
            setAccessibilityFormatter(accessibilityMinuteFormatter)
            setOnValueChangedListener { _, _, newVal ->
                onMinuteChanged(this@SbbDateTimePicker, this, newVal)
            }
            // Only text that exactly matches a label is accepted, so "05" selects index 1 while
            // "5" is ignored.
            setTextInputListener {
                if (minuteLabels.indexOf(it) >= 0) {
                    setValueWithNotify(minuteLabels.indexOf(it))
                }
                 }
        }
    }

    /**
     * Uses the NumberPicker's internal input field as a hidden text entry: a click enables,
     * focuses and clears it, and the editor action hands its text to onTextInput. Registering
     * inside the click handler replaces the editor listener on each click instead of stacking
     * them.
     */
    private fun NumberPicker.setTextInputListener(onTextInput: (String) -> Unit) {
        val editText = this.findViewById<EditText>(R.id.np__numberpicker_input)
        this.setOnClickListener {
            editText.apply {
                isEnabled = true
                visibility = View.VISIBLE
                // Fully transparent, so typed input is captured without showing over the wheel.
                alpha = 0f
                isFocusable = true
                isFocusableInTouchMode = true
                inputType = InputType.TYPE_NULL
                requestFocus()
                setText("")
            }

            editText.setOnEditorActionListener { v, actionId, event ->
                onTextInput(editText.text.toString())
                true
            }
        }
    }

    private fun updatePickerValues() {
        // Converts the stored date into a wheel index, e.g. a date three days after today gives
        // 365 + 3 = 368.
        binding.datePicker.value = (365 + ChronoUnit.DAYS.between(now.toLocalDate(), previousDateTime.toLocalDate())).toInt()
        binding.hourPicker.value = previousDateTime.hour
        // Integer division rounds down to the five-minute slot, e.g. minute 37 gives index 7,
        // shown as "35".
        binding.minutePicker.value = previousDateTime.minute / minuteStep
        with(binding) {
            datePicker.updateAccessibilityDescription()
            hourPicker.updateAccessibilityDescription()
            minutePicker.updateAccessibilityDescription()
        }
    }

    /**
     * Rebuilds the date-time from the wheels: for example day index 366, hour 8 and minute index 3
     * give tomorrow at 08:15, with seconds and nanoseconds kept from `now`.
     */
    val selectedDateTime: LocalDateTime
        get() {
            val selectedDaysOffset = binding.datePicker.value - 365
            val selectedHour = binding.hourPicker.value
            val selectedMinute = binding.minutePicker.value * minuteStep
            return now.plusDays(selectedDaysOffset.toLong())
                .withHour(selectedHour)
                .withMinute(selectedMinute)
        }

    /**
     * Moves all three wheels to the given date-time; the new value is set directly, and no
     * listener is notified by this method.
     */
    fun setPreviousDateTime(previousDateTime: LocalDateTime) {
        this.previousDateTime = previousDateTime
        updatePickerValues()
    }

    fun setOnDateTimeChangedListener(changeListener: OnDateTimeChangedListener) {
        this.changeListener = changeListener
    }

    /**
     * Common pattern for all three wheel handlers: refresh that wheel's accessibility description,
     * announce the new label as selected, then report the recomputed selectedDateTime.
     */
    private fun onHourChanged(picker: SbbDateTimePicker, p: NumberPicker, newVal: Int) {
        picker.binding.hourPicker.updateAccessibilityDescription()
        AccessibilityHelper.announce(
            p,
            p.context.getString(
                R.string.accessibility_was_selected,
                accessibilityHourFormatter.format(newVal)
            )
        )
        changeListener?.onDateTimeChanged(selectedDateTime)
    }

    /**
     * Announces the label for p.value, which is the new index at this point.
     */
    private fun onMinuteChanged(picker: SbbDateTimePicker, p: NumberPicker, newVal: Int) {
        picker.binding.minutePicker.updateAccessibilityDescription()
        AccessibilityHelper.announce(
            p,
            p.context.getString(
                R.string.accessibility_was_selected,
                accessibilityMinuteFormatter.format(p.value)
            )
        )
        changeListener?.onDateTimeChanged(selectedDateTime)
    }

    private fun onDateChanged(picker: SbbDateTimePicker, p: NumberPicker, newVal: Int) {
        picker.binding.datePicker.updateAccessibilityDescription()

        AccessibilityHelper.announce(
            p,
            p.context.getString(
                R.string.accessibility_was_selected,
                accessibilityDateFormatter.format(newVal)
            )
        )
        changeListener?.onDateTimeChanged(selectedDateTime)
    }

    companion object {
        /**
         * Shows the localized "today" label for index 365 and a weekday-day-month date for every
         * other index.
         */
        private fun formatDateLabel(date: LocalDate, picker: SbbDateTimePicker, value: Int): String {
            val updatedDate = date.plusDays((value - 365).toLong())
            return if (value == 365) {
                 picker.context.getString(R.string.label_datetimepicker_today)
            } else {
                DateFormats.formatDateLocalized(updatedDate, DatePattern.PATTERN_WEEKDAY_DAY_MONTH, picker.context)
            }
        }
        /**
         * Same mapping as formatDateLabel, but uses the long date form for spoken output.
         */
        private fun formatAccessibleDateLabel(date: LocalDate, picker: SbbDateTimePicker, value: Int): String {
            val updatedDate = date.plusDays((value - 365).toLong())
            return if (value == 365) {
                picker.context.getString(R.string.label_datetimepicker_today)
            } else {
                DateFormats.formatLongDate(updatedDate)
            }
        }
        /**
         * Pads to two digits using the app language from resources, e.g. 7 becomes "07".
         */
        private fun formatHour(picker: SbbDateTimePicker, value: Int): String {
            val locale = Locale(picker.context.getString(R.string.language_tag_simple))
            return String.format(locale, "%02d", value)
        }
        /**
         * Spoken hour form, e.g. 7 becomes "7:00".
         */
        private fun formatHourLabel(value: Int): String {
            return "$value:00"
        }
        /**
         * Takes a wheel index, not a minute, e.g. index 3 inserts "15" into the minutes string.
         */
        private fun formatMinute(picker: SbbDateTimePicker, value: Int): String {
            return picker.context.getString(R.string.minutes_plural, minuteLabels[value])
        }
        private val minuteLabels = arrayOf(
            "00", "05", "10", "15",
            "20", "25", "30", "35",
            "40", "45", "50", "55"
        )
        /**
         * 60 / 12 = 5 minutes per wheel step; adding or removing labels changes the step, so the
         * labels must stay evenly spaced across the hour.
         */
        private val minuteStep = 60 / minuteLabels.size
    }

    /**
     * Declared as a fun interface so callers can register a Kotlin lambda.
     */
    fun interface OnDateTimeChangedListener {
        fun onDateTimeChanged(dateTime: LocalDateTime)
    }

    /**
     * Assigned in initFormatters; reading one before init has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dateFormatter: NumberPicker.Formatter
    private lateinit var accessibilityDateFormatter: NumberPicker.Formatter
    private lateinit var hourFormatter: NumberPicker.Formatter
    private lateinit var accessibilityHourFormatter: NumberPicker.Formatter
    private lateinit var accessibilityMinuteFormatter: NumberPicker.Formatter
}
