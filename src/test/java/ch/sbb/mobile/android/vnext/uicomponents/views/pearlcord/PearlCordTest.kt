/*
 * Covers the pearl-cord timeline. PearlCordSegmentOptions.FACTORY maps a PearlPosition and flags
 * to the pearls and styles a segment draws, and PearlCordSegmentData derives a duration and delay
 * flags from its fields. PearlCordView turns a list of segment data into one PearlCordSegmentView
 * child per entry, sized across its width. The last test attaches the view to an activity so that
 * its realtime timer can run and post back to the main looper.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import app.journey.pearlcord.PearlCordSegmentData
import app.journey.pearlcord.PearlCordSegmentOptions
import app.journey.pearlcord.PearlCordSegmentOptions.Pearl
import app.journey.pearlcord.PearlPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Pearl cord: which pearls a segment draws, and segment widths following the durations.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PearlCordTest {

    @Test
    fun pearlsFollowThePosition() {
        val factory = PearlCordSegmentOptions.FACTORY
        // SINGLE draws large pearls at both ends, while LAST draws a small start pearl and a large
        // end pearl.
        assertEquals(Pearl.LARGE to Pearl.LARGE, factory.create(PearlPosition.SINGLE, false).let { it.startPearl to it.endPearl })
        assertEquals(Pearl.SMALL to Pearl.LARGE, factory.create(PearlPosition.LAST, false).let { it.startPearl to it.endPearl })
        val outside = factory.create(PearlPosition.OUTSIDE_LAST, true, hasNewStopsOrPassages = true)
        // The second argument true makes the segment cancelled and hasNewStopsOrPassages makes it
        // dashed; OUTSIDE_LAST marks it outside, and MIDDLE does not.
        assertTrue(outside.outside && outside.cancelled && outside.dashed)
        assertEquals(false, factory.create(PearlPosition.MIDDLE, false).outside)
        // A start of 50 after an end of 40 gives a duration of 0 rather than -10.
        assertEquals(0L, PearlCordSegmentData(false, false, false, 50L, 40L).duration)
        // With the third constructor flag set, the segment reports isIndefinitelyDelayed even over
        // a 1 ms span.
        assertTrue(PearlCordSegmentData(false, false, true, 0L, 1L).isIndefinitelyDelayed)
    }

    @Test
    fun segmentsShareTheWidthByDuration() {
        val cord = PearlCordView(RuntimeEnvironment.getApplication())
        // The durations are 600, 1100 and 100, with gaps of 100 between legs; the middle entry has
        // its first flag set.
        cord.segmentData = listOf(
            PearlCordSegmentData(false, false, false, 0L, 600L),
            PearlCordSegmentData(true, false, false, 700L, 1800L),
            PearlCordSegmentData(false, false, false, 1900L, 2000L),
        )
        cord.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // Child widths are set only by layout, so measuring alone would leave them at zero.
        cord.layout(0, 0, 1000, cord.measuredHeight)
        val widths = (0 until cord.childCount).map { cord.getChildAt(it) as PearlCordSegmentView }.map { it.width }
        assertEquals(3, widths.size)
        // The longest leg is widest; the short last leg keeps at least its minimum width.
        assertTrue(widths[1] > widths[0] && widths[0] > widths[2])
        assertTrue(widths[2] > 0)
        // The first flag of the middle entry shows up as cancelled in that segment's options.
        assertTrue((cord.getChildAt(1) as PearlCordSegmentView).options!!.cancelled)
    }

    @Test
    fun realtimeBeforeAnySegmentShowsNoPosition() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cord = PearlCordView(activity)
        activity.setContentView(cord)
        // With no segment data, the test expects exactly one child, and realtime mode keeps it
        // GONE.
        cord.showRealtime = true
        // The timer ticks at once on its own thread and posts the position update.
        Thread.sleep(200)
        // Runs the update the timer posted; without this it would stay queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, (0 until cord.childCount).map { cord.getChildAt(it) }.single().visibility)
        activity.finish()
    }
}
