/*
 * Drives a CylaTixView through its public setters and reads back the inner EditTexts, the summary
 * title and the visibility of child views. JUnit makes a new test instance per method, so each
 * test starts from a freshly inflated view. The tests check that field type, text and icons follow
 * the place and state setters, that via rows appear one at a time, and that typing drops the
 * stored place and reaches the listener both at once and after a delay. They also check that the
 * height is clamped and snapped between the summary and full heights.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputData
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputFieldType
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputType
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView.InputTypeState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The departure/destination view: field states, vias, summary line, typing and collapsing.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CylaTixViewTest {

    /**
     * The view is created on the app theme wrapped around the Robolectric application.
     */
    private val view = CylaTixView(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
    /**
     * Each input id names a container, and the text sits in its child with id editText, so the
     * lookup goes down two levels.
     */
    private fun field(id: Int) = view.findViewById<View>(id).findViewById<EditText>(R.id.editText)

    @Test
    fun fieldStatesAndSummary() {
        view.setPlaceInput(InputData("Bern"), InputFieldType.DEPARTURE, false)
        view.setInputData(InputData("Zürich HB"), InputFieldType.DESTINATION, false)
        assertEquals("Bern", field(R.id.departureInput).text.toString())
        // The summary joins departure and destination with an arrow, and setRetour(true) changes
        // the separator to ⇆, so the title follows the retour flag after the places are set.
        assertEquals("Bern → Zürich HB", view.findViewById<ConnectionTitleLineView>(R.id.summary_title).text)
        view.setRetour(true)
        assertEquals("Bern ⇆ Zürich HB", view.findViewById<ConnectionTitleLineView>(R.id.summary_title).text)

        // A location state shows the current location; loading swaps the icon for the progress bar.
        view.setInputTypeState(InputTypeState.LOADING, InputFieldType.DEPARTURE)
        // The LOADING state reads back as InputType.LOADING; the field then shows the
        // current-location text and the departure loading view is visible.
        assertEquals(InputType.LOADING, view.getInputType(InputFieldType.DEPARTURE))
        assertEquals("Current location", field(R.id.departureInput).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iconDepartureLoadingView).visibility)
        view.setInputState(InputType.NOT_FOUND, InputFieldType.DEPARTURE)
        // NOT_FOUND leaves an empty display text for the field.
        assertEquals("", view.getDisplayText(InputFieldType.DEPARTURE))
        // No place but showLocationInput: the field offers the current location.
        view.setPlaceInput(null, InputFieldType.DESTINATION, true)
        // A null place with showLocationInput true gives the LOCATION type.
        assertEquals(InputType.LOCATION, view.getInputType(InputFieldType.DESTINATION))
        view.clearInputs()
        // clearInputs also empties a field that was in the LOCATION state.
        assertEquals("", field(R.id.destinationInput).text.toString())
    }

    @Test
    fun viasShowOneAfterAnother() {
        // Vias start hidden and enabling them shows only via1; filling via1 reveals via2 while
        // via3 stays GONE, so a via row appears only after the one before it has a place.
        assertEquals(View.GONE, view.findViewById<View>(R.id.via1).visibility)
        view.setViasEnabled(true)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.via1).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.via2).visibility)
        view.setPlaceInput(InputData("Olten"), InputFieldType.VIA1, false)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.via2).visibility)
        assertEquals(View.GONE, view.findViewById<View>(R.id.via3).visibility)
    }

    @Test
    fun typingDropsThePlaceAndReportsLater() {
        val events = mutableListOf<String>()
        var clicked: InputFieldType? = null
        view.setInputClickListener(object : CylaTixView.InputClickListener {
            override fun onInputFieldClick(inputFieldType: InputFieldType) { clicked = inputFieldType }
        })
        // A click on the inner EditText reaches the click listener with the matching field type.
        field(R.id.destinationInput).performClick()
        assertEquals(InputFieldType.DESTINATION, clicked)

        view.setPlaceInput(InputData("Bern"), InputFieldType.DEPARTURE, false)
        view.setAfterTextChangedListener(object : CylaTixView.AfterTextChangedListener {
            override fun onInputTextEdited(originChanged: Boolean, inputFieldType: InputFieldType, text: String) {
                events += "edit $originChanged $inputFieldType $text"
            }
            override fun onFocusCleared() { events += "cleared" }
            override fun onEditorDone() { events += "done" }
            override fun onDelayedTextChanged(inputFieldType: InputFieldType, text: String) { events += "delayed $text" }
        })
        field(R.id.departureInput).setText("Ba")
        field(R.id.departureInput).setText("Bas")
        // The first edit after a place was set reports originChanged true and the second reports
        // false, because the place was already dropped, as the null from getInputData shows.
        assertEquals(listOf("edit true DEPARTURE Ba", "edit false DEPARTURE Bas"), events)
        assertEquals(null, view.getInputData(InputFieldType.DEPARTURE))
        // Advancing the main looper by one second runs the pending delayed callback, so the view's
        // delay has to be at most that long.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        // Only the last text of a burst reaches the delayed search.
        assertEquals("delayed Bas", events.last())
        // Exactly one delayed event arrived, so the pending callback for "Ba" was replaced when
        // "Bas" was typed.
        assertEquals(1, events.count { it.startsWith("delayed") })
    }

    @Test
    fun heightCollapsesBetweenSummaryAndFullHeight() {
        view.setPlaceInput(InputData("Bern"), InputFieldType.DEPARTURE, false)
        val changes = mutableListOf<Int>()
        view.setOnHeightChangedListener { changes += it }
        // An exact width with an UNSPECIFIED height lets the view measure itself at its full
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val max = view.getDepDestMaxHeight()
        val min = view.getDepDestMinHeight()
        assertTrue(max > min)
        assertEquals(max, view.measuredHeight)
        // Asking to shrink by three times the range clamps at min, and the listener gets a single
        // value, min - max, which is the change actually applied rather than the change requested.
        view.adjustHeightBy(-(max - min) * 3)
        assertEquals(min, view.getDepDestHeight())
        assertEquals(listOf(min - max), changes)
        // Just past half way down it snaps back to full height.
        view.adjustHeightBy((max - min) / 2 + 1)
        // Worked case: with max 400 and min 100, the height goes from 100 to 251, one past the
        // midpoint of 250, so the snap picks max.
        view.snapToNearestHeight()
        assertEquals(max, view.getDepDestHeight())
    }
}
