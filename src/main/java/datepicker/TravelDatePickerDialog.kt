/*
 * Shows a dialog with a non-wrapping wheel of localized dates and reports the chosen date as a
 * fragment result. The arguments carry a TravelDateRanged and a request key. onViewCreated copies
 * the travel date and range into fields before setupPicker builds the wheel. Wheel index i always
 * stands for startDate plus i days. onDismiss always posts resultBundle under the request key; it
 * holds the date only if the done button replaced the default dismiss marker.
 */
package datepicker

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.EditText

import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import app.binding.NumberDatePickerBinding
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.DateTimePickerDialogScreen
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment
import ch.sbb.mobile.android.vnext.main.plan.ticketing.traveldate.TravelDateRanged
import app.extensions.requireParcelable
import app.common.types.DatePattern
import tracking.AtiTrackingHelper
import app.dates.AccessibilityHelper
import app.dates.DateFormats

import com.shawnlin.numberpicker.NumberPicker
import ch.sbb.mobile.android.vnext.uicomponents.views.picker.setAccessibilityFormatter
import ch.sbb.mobile.android.vnext.uicomponents.views.picker.setValueWithNotify

import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TravelDatePickerDialog : BaseDialogFragment<NumberDatePickerBinding>() {

    companion object {
        /**
         * Both result keys start with the class's canonical name so they cannot clash with other
         * keys in the same result Bundle.
         */
        private val classPrefix = TravelDatePickerDialog::class.java.canonicalName!!
        private val resultKeyDate = "${classPrefix}RESULT_KEY_DATE"
        private val resultKeyDismiss = "${classPrefix}RESULT_KEY_DISMISS"

        /**
         * Callers read the selected LocalDate under this key; a dismissed dialog's bundle lacks it
         * and carries only the dismiss flag.
         */
        val resultKey: String get() = resultKeyDate

        fun newInstance(
            date: TravelDateRanged,
            requestKey: String
        ) = TravelDatePickerDialog()
            .apply {
                arguments = bundleOf(
                    "ARG_DATE" to date,
                    "ARG_REQUEST_KEY" to requestKey
                )
            }
    }

    private lateinit var travelDate: LocalDate
    private var startDate: LocalDate? = null
    private var endDate: LocalDate? = null

    /**
     * Starts as the dismiss marker, so closing the dialog by any route other than the done button
     * reports a dismissal.
     */
    private var resultBundle: Bundle = bundleOf(resultKeyDismiss to true)

    override val title: String
        get() = getString(R.string.solvatix_date_selection_title)

    override val isFullScreen = false
    override val layoutResId: Int
        get() = R.layout.dialog_traveldate_picker

    override fun bindView(view: View): NumberDatePickerBinding = NumberDatePickerBinding.bind(view)

    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(
            DateTimePickerDialogScreen
        )
    }

    private fun setupPicker() {
        val picker = binding.datePicker

        // Not available in preview mode
        val tf = if (picker.isInEditMode) null else ResourcesCompat.getFont(
            picker.context,
            ch.sbb.spc.R.font.sbbweb
        )

        // With no range given, the wheel runs from today to today plus 10 days; both ends count,
        // so dateCount is 11.
        val startDate = this.startDate ?: LocalDate.now()
        val endDate = this.endDate ?: startDate.plusDays(10)
        val dateCount = ChronoUnit.DAYS.between(startDate, endDate).toInt() + 1

        // Clamps the stored travel date into the range, e.g. a date two days before startDate
        // preselects startDate and one after endDate preselects endDate.
        val travelDate = when {
            startDate.isAfter(this.travelDate) -> startDate
            endDate.isBefore(this.travelDate) -> endDate
            this.travelDate.isBefore(startDate) || this.travelDate.isAfter(endDate) -> startDate
            else -> this.travelDate
        }

        // Labels are built once, and index i maps to startDate plus i days; the scroll listener,
        // done handler and initial value all convert back with the same offset.
        val dates = Array(dateCount) {
            DateFormats.formatDateLocalized(
                startDate.plusDays(it.toLong()),
                DatePattern.PATTERN_WEEKDAY_LONG_DAY_MONTH_YEAR,
                picker.context
            )
        }

        picker.minValue = 0
        picker.maxValue = dates.size - 1
        picker.displayedValues = dates

        // Do not allow wrapping
        picker.wrapSelectorWheel = false

        picker.setTypeface(tf)
        picker.setSelectedTypeface(tf)

        // Reuses the displayed labels, so accessibility text matches what is on screen.
        val formatter = object : NumberPicker.Formatter {
            override fun format(value: Int) = dates[value]
        }

        picker.setAccessibilityFormatter(formatter)

        picker.setOnValueChangedListener { _, _, _ ->
            val announcement = picker.context.getString(
                R.string.accessibility_was_selected,
                formatter.format(picker.value)
            )

            AccessibilityHelper.announce(picker, announcement)
        }

        picker.setOnScrollListener { _, scrollState ->
            // 0 is the idle scroll state
            if (scrollState == 0) {
                // travelDate is updated only once scrolling settles, so it holds the date the
                // wheel rested on, not every intermediate value.
                this.travelDate = startDate.plusDays(picker.value.toLong())
            }
        }

        // Reads picker.value at click time rather than the travelDate field, so a press before
        // scrolling settles still returns the date being shown.
        fun doneOnClick(view: View) {
            resultBundle = bundleOf(resultKeyDate to startDate.plusDays(picker.value.toLong()))
            dismiss()
        }

        binding.doneButton.setOnClickListener(::doneOnClick)
        picker.attachTextInput(TextInputListener(dates, picker))

        // Assigned after min, max and labels are set so the index is valid, e.g. a travel date
        // three days after startDate selects index 3.
        picker.value = ChronoUnit.DAYS.between(startDate, travelDate).toInt()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Without a request key no result is posted at all.
        val requestKey = requireArguments().getString("ARG_REQUEST_KEY") ?: return
        setFragmentResult(requestKey, resultBundle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the picker is never set up.
        val bundle = arguments ?: return

        val travelDate = bundle.requireParcelable<TravelDateRanged>("ARG_DATE")
        this.travelDate = travelDate.travelDate
        this.startDate = travelDate.rangeFrom
        this.endDate = travelDate.rangeTo
        setupPicker()
    }

    /**
     * Moves the wheel only when the text exactly equals one of the displayed labels; any other
     * text is ignored.
     */
    private class TextInputListener(
        private val values: Array<String>,
        private val picker: NumberPicker
    ) : (String) -> Unit {

        override fun invoke(text: String) {
            if (values.indexOf(text) >= 0) {
                picker.setValueWithNotify(values.indexOf(text))
            }
        }
    }
}

@SuppressLint("RestrictedApi")
private fun NumberPicker.attachTextInput(onTextInput: (String) -> Unit) {
    // Finds the picker library's own input field by its library ID, which is why the
    // restricted-API lint check is suppressed.
    val input = findViewById<EditText>(R.id.np__numberpicker_input)

    // Each click re-enables and clears the invisible field and re-registers the editor-action
    // listener, so every submission is matched from empty text.
    val onClick = View.OnClickListener {
        input.apply {
            isEnabled = true
            visibility = View.VISIBLE
            alpha = 0f
            isFocusable = true
            isFocusableInTouchMode = true
            inputType = InputType.TYPE_NULL
            requestFocus()
            setText("")
            // Returning true marks the editor action as consumed.
            setOnEditorActionListener { _, _, _ ->
                onTextInput(text.toString())
                true
            }
        }
    }

    setOnClickListener(onClick)
}
