/*
 * Drives SbbTimeRangePicker and SbbDatePicker by typing into their NumberPicker wheels, then
 * checks what their listeners receive. The type extension lays out the whole root, taps the centre
 * of the wheel to reveal its edit field, sets the text and fires the done action, so each value
 * takes the same path as an entry from the keyboard.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.picker

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import ch.sbb.mobile.android.vnext.R
import com.shawnlin.numberpicker.NumberPicker
import java.time.LocalDate
import java.time.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Wheel pickers: a tap opens the hidden input and typed values reach the listener as a scroll
// would; typed hours wrap, minutes must match a label, the duration is typed in minutes, and the
// day wheel follows the month's length.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickersTest {

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    // A tap in the middle of the wheel opens its input; an editor action passes the typed text.
    private fun NumberPicker.type(text: String) {
        (rootView as View).apply {
            // Measuring and laying out the root gives the wheel a real size, so the tap
            // coordinates land in its middle.
            measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        val x = width / 2f
        val y = height / 2f
        // A down and an up at the same point, 10 ms apart, form a tap rather than a drag.
        dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0))
        // The input id comes from the NumberPicker library's own layout.
        val input = findViewById<EditText>(R.id.np__numberpicker_input)
        input.setText(text)
        input.onEditorAction(EditorInfo.IME_ACTION_DONE)
    }

    @Test
    fun typedTimeRange() {
        val picker = SbbTimeRangePicker(context)
        val seen = mutableListOf<String>()
        picker.setOnTimeRangeChangedListener(object : SbbTimeRangePicker.TimeRangeChangedListener {
            override fun onTimeRangeChanged(startTime: LocalTime, endTime: LocalTime) {
                seen += "$startTime-$endTime"
            }
        })
        picker.findViewById<NumberPicker>(R.id.startHourPicker).type("25")
        picker.findViewById<NumberPicker>(R.id.startMinutePicker).type("5")
        picker.findViewById<NumberPicker>(R.id.startMinutePicker).type("05")
        picker.findViewById<NumberPicker>(R.id.durationPicker).type("90")
        // Hour 25 wraps to 01 while the default one-hour span gives 01:00-02:00. Minute "5"
        // matches no label and produces nothing, while "05" does. A duration of 90 makes the end
        // 01:05 plus 1:30, which is 02:35.
        assertEquals(listOf("01:00-02:00", "01:05-02:05", "01:05-02:35"), seen)
    }

    @Test
    fun dayWheelFollowsMonthLength() {
        val picker = SbbDatePicker(context)
        val seen = mutableListOf<LocalDate>()
        picker.setOnDateChangedListener { seen += it }
        // Starting from 29 February 2024 gives the day wheel 29 entries.
        picker.setPreviousDateTime(LocalDate.of(2024, 2, 29))
        val day = picker.findViewById<NumberPicker>(R.id.dayPicker)
        assertEquals(29, day.maxValue)
        picker.findViewById<NumberPicker>(R.id.yearPicker).type("1800")
        // Typing 1800 produces no listener call; 2023 is not a leap year, so day 29 is cut to 28
        // and a single date is reported.
        picker.findViewById<NumberPicker>(R.id.yearPicker).type("2023")
        assertEquals(28, day.maxValue)
        assertEquals(listOf(LocalDate.of(2023, 2, 28)), seen)
    }
}
