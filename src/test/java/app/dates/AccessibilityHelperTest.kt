/*
 * Checks the screen-reader text builders against the app's English string resources, under a plain
 * Application. Each helper takes the resources or the context and returns the spoken text. The
 * last test checks which importantForAccessibility value two view helpers set.
 */
package app.dates

import android.app.Application
import android.view.View
import app.connection.section.OccupancyInfo
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import ch.sbb.mobile.android.vnext.uicomponents.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Screen reader texts: durations, transfers, platforms, occupancy and hidden children.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccessibilityHelperTest {

    /**
     * One context for all tests; the helpers that build attribute descriptions take it instead of
     * the resources.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val res = context.resources

    @Test
    fun durationsAndTransfers() {
        // Durations are in milliseconds. 300_000 is 5 minutes; 3_900_000 is 65 minutes, read as 1
        // hour 5 minutes.
        assertEquals("5 minutes", AccessibilityHelper.formatFootpathDuration(300_000, res))
        assertEquals("1 hour 5 minutes", AccessibilityHelper.formatFootpathDuration(3_900_000, res))
        // A whole hour drops the minutes part, and a negative duration is read as 0 minutes.
        assertEquals("2 hours", AccessibilityHelper.formatFootpathDuration(7_200_000, res))
        assertEquals("0 minutes", AccessibilityHelper.formatFootpathDuration(-1_000, res))
        // Zero transfers has its own wording instead of "0 transfers"; one takes the singular.
        assertEquals("No transfers", AccessibilityHelper.formatTransfers(0, res))
        assertEquals("1 transfer", AccessibilityHelper.getTransfersText(1, res))
        assertEquals("3 stops", AccessibilityHelper.describeStopCount(3, res))
    }

    @Test
    fun platformsOccupancyAndAttributes() {
        // With neither a track nor a spoken track, the result is empty rather than a bare label.
        assertEquals("", AccessibilityHelper.describeTrack(false, null, null, res))
        assertEquals("Platform 7", AccessibilityHelper.describeTrack(false, "7", null, res))
        // When the changed flag is true, the spoken form given as third argument replaces "7", and
        // ", platform changed" follows it.
        assertEquals("Gleis sieben, platform changed", AccessibilityHelper.formatDirection(true, "7", "Gleis sieben", res))
        // First class UNKNOWN, second class HIGH: only the second-class label and its level are
        // read, joined with no separator.
        val occupancy = OccupancyInfo(OccupancyLevel.UNKNOWN, OccupancyLevel.HIGH)
        assertEquals(
            res.getString(R.string.accessibility_label_occupancy_secondclass) + res.getString(R.string.accessibility_label_occupancy_high),
            AccessibilityHelper.describe(occupancy, res),
        )
        val attributes = listOf(ServiceAttribute("WR", "Restaurant"), ServiceAttribute("VR", null))
        // With true, a description is used where present and the code where it is null. With
        // false, only codes are used. Either way items are joined by ", ".
        assertEquals("Restaurant, VR", AccessibilityHelper.buildContentDescription(attributes, true, context))
        assertEquals("WR, VR", AccessibilityHelper.buildContentDescription(attributes, false, context))
    }

    @Test
    fun childrenOfADescribedRowAreHidden() {
        val view = View(context)
        AccessibilityHelper.makeAccessible(view)
        // makeAccessible takes the view itself out of the accessibility tree.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, view.importantForAccessibility)
        AccessibilityHelper.excludeFromAccessibility(view)
        // NO_HIDE_DESCENDANTS hides the children too, so a row described as a whole is not read
        // again part by part.
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS, view.importantForAccessibility)
    }
}
