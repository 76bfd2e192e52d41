/*
 * A three-wheel date chooser: day, month and year NumberPickers are inflated into a rounded
 * layout, start at today's date, and are re-synced whenever setPreviousDateTime supplies a date.
 * Each wheel's change handler refreshes its accessibility description, announces the new value,
 * and passes getSelectedDate to the registered listener. Month and year changes first adjust the
 * day range through updateDayCount. Clicking a wheel reveals its input field so that a typed
 * number can be applied with setValueWithNotify.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.picker

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import androidx.core.content.res.ResourcesCompat
import app.ui.binding.DatePickerBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundConstraintLayout
import com.shawnlin.numberpicker.NumberPicker
import app.dates.AccessibilityHelper
import app.dates.DateFormats
import app.common.types.DatePattern
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth

class SbbDatePicker @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RoundConstraintLayout(context, attrs, defStyleAttr) {

  private lateinit var dayFormatter: NumberPicker.Formatter
  private lateinit var monthFormatter: NumberPicker.Formatter
  private lateinit var yearFormatter: NumberPicker.Formatter

  private val binding = DatePickerBinding.inflate(LayoutInflater.from(context), this)

  /**
   * previousDate starts as today, so the wheels show the current date until setPreviousDateTime is
   * called.
   */
  private val initialDateTime = LocalDateTime.now()
  private var previousDate: LocalDate = initialDateTime.toLocalDate()

  private var dateChangedListener: OnDateChangedListener? = null

  companion object {
    /**
     * This is evaluated once, when the companion initialises, and it caps the year wheel and the
     * typed-year check.
     */
    private val currentYear: Int = LocalDate.now().year
    private fun formatDay(i: Int): String = "$i."
    /**
     * The year and day are fixed, so only i changes the month name that is produced.
     */
    private fun formatMonth(i: Int): String =
      DateFormats.formatDate(LocalDate.of(2021, i, 1), DatePattern.PATTERN_MONTH_FULL_NAME)

    private fun formatYear(i: Int): String = i.toString()
  }

  /**
   * The order is required: the formatters must exist before setupPickers assigns them, and the
   * wheels need their ranges before syncPickersToDate sets their values.
   */
  init {
    initFormatters()
    setupPickers()
    syncPickersToDate()
  }

  private fun initFormatters() {
    dayFormatter = NumberPicker.Formatter { formatDay(it) }
    monthFormatter = NumberPicker.Formatter { formatMonth(it) }
    yearFormatter = NumberPicker.Formatter { formatYear(it) }
  }

  private fun setupPickers() {
    val inEditMode = isInEditMode

    // In layout preview (edit mode) the font is not loaded and a null typeface is passed.
    val typeface =
      if (inEditMode) null else ResourcesCompat.getFont(context, R.font.sbbweb)

    // Day picker
    binding.dayPicker.apply {
      minValue = 1
      maxValue = 31
      wrapSelectorWheel = true
      formatter = dayFormatter
      setTypeface(typeface)
      setSelectedTypeface(typeface)
      setAccessibilityFormatter(dayFormatter)
      setOnValueChangedListener { _, oldVal, newVal ->
        onDayValueChanged(this, oldVal, newVal)
      }
    }
    // Text that is not a number is ignored, because toIntOrNull yields null and the let block is
    // skipped.
    setupTextInput(binding.dayPicker) { input ->
      input.toIntOrNull()?.let { binding.dayPicker.setValueWithNotify(it) }
    }

    // Month picker
    binding.monthPicker.apply {
      minValue = 1
      maxValue = 12
      wrapSelectorWheel = true
      formatter = monthFormatter
      setTypeface(typeface)
      setSelectedTypeface(typeface)
      setAccessibilityFormatter(monthFormatter)
      setOnValueChangedListener { _, oldVal, newVal ->
        onMonthValueChanged(this, oldVal, newVal)
      }
    }
    // The typed month is reduced modulo 12 before it is applied, so 14 becomes 2.
    setupTextInput(binding.monthPicker) { input ->
      input.toIntOrNull()?.let { binding.monthPicker.setValueWithNotify(it % 12) }
    }

    // Year picker
    binding.yearPicker.apply {
      minValue = 1900
      maxValue = currentYear
      wrapSelectorWheel = false
      formatter = yearFormatter
      setTypeface(typeface)
      setSelectedTypeface(typeface)
      setAccessibilityFormatter(yearFormatter)
      setOnValueChangedListener { _, oldVal, newVal ->
        onYearValueChanged(this, oldVal, newVal)
      }
    }
    // Typed years outside 1900 to currentYear are dropped rather than clamped.
    setupTextInput(binding.yearPicker) { input ->
      val parsed = input.toIntOrNull() ?: return@setupTextInput
      if (parsed in 1900..currentYear) {
        binding.yearPicker.setValueWithNotify(input.toInt())
      }
    }
  }

  private fun onDayValueChanged(source: NumberPicker, oldVal: Int, newVal: Int) {
    binding.dayPicker.updateAccessibilityDescription()
    AccessibilityHelper.announce(
      source,
      source.context.getString(
        R.string.accessibility_was_selected,
        dayFormatter.format(newVal)
      )
    )

    dateChangedListener?.onDateChanged(getSelectedDate())
  }

  private fun onMonthValueChanged(source: NumberPicker, oldVal: Int, newVal: Int) {
    // The day range is fitted to the new month before getSelectedDate runs, because LocalDate.of
    // rejects a day past the month's length.
    updateDayCount()
    binding.monthPicker.updateAccessibilityDescription()
    AccessibilityHelper.announce(
      source,
      source.context.getString(
        R.string.accessibility_was_selected,
        monthFormatter.format(newVal)
      )
    )

    dateChangedListener?.onDateChanged(getSelectedDate())
  }

  private fun onYearValueChanged(source: NumberPicker, oldVal: Int, newVal: Int) {
    updateDayCount()
    binding.yearPicker.updateAccessibilityDescription()

    AccessibilityHelper.announce(
      source,
      source.context.getString(
        R.string.accessibility_was_selected,
        yearFormatter.format(source.value)
      )
    )

    dateChangedListener?.onDateChanged(getSelectedDate())
  }

  private fun setupTextInput(picker: NumberPicker, onTextInput: (String) -> Unit) {
    // This looks up the library's own input field by its id.
    val text = picker.findViewById<EditText>(R.id.np__numberpicker_input)
    picker.setOnClickListener { showTextInput(text, onTextInput, it) }
  }

  private fun showTextInput(
    text: EditText,
    onTextInput: (String) -> Unit,
    view: View?
  ) {
    // The field is made visible but fully transparent, with input type TYPE_NULL, and is then
    // focused and cleared. On an editor action, its text goes to onTextInput, and returning true
    // consumes the action.
    with(text) {
      isEnabled = true
      visibility = View.VISIBLE
      alpha = 0f
      isFocusable = true
      isFocusableInTouchMode = true
      inputType = InputType.TYPE_NULL
      requestFocus()
      setText("")
      setOnEditorActionListener { view, actionId, event ->
        onTextInput(text.text.toString())
        true
      }
    }
  }

  private fun updateDayCount() {
    val year = binding.yearPicker.value
    val month = binding.monthPicker.value
    // For example, year 2024 and month 2 give 29, while 2023 and month 2 give 28.
    val lastDayOfMonth = YearMonth.of(year, month).lengthOfMonth()
    binding.dayPicker.maxValue = lastDayOfMonth
  }

  private fun syncPickersToDate() {
    // The range is widened to 31 first, so a day such as 31 can be set even if an earlier month
    // had narrowed it. updateDayCount then narrows it to the real length.
    binding.dayPicker.maxValue = 31
    binding.dayPicker.value = previousDate.dayOfMonth
    binding.monthPicker.value = previousDate.monthValue
    binding.yearPicker.value = previousDate.year
    binding.dayPicker.updateAccessibilityDescription()
    binding.monthPicker.updateAccessibilityDescription()
    binding.yearPicker.updateAccessibilityDescription()
    updateDayCount()
  }

  /**
   * LocalDate.of throws for an impossible date, so the day wheel must stay within updateDayCount's
   * bound.
   */
  fun getSelectedDate(): LocalDate {
    val day = binding.dayPicker.value
    val month = binding.monthPicker.value
    val year = binding.yearPicker.value
    return LocalDate.of(year, month, day)
  }

  /**
   * Only the wheels are updated here, because syncPickersToDate sets their values directly.
   */
  fun setPreviousDateTime(previousDate: LocalDate) {
    this.previousDate = previousDate
    syncPickersToDate()
  }

  fun setOnDateChangedListener(changeListener: OnDateChangedListener) {
    dateChangedListener = changeListener
  }

  /**
   * As a fun interface, it lets callers pass a Kotlin lambda.
   */
  fun interface OnDateChangedListener {
    fun onDateChanged(date: LocalDate)
  }
}
