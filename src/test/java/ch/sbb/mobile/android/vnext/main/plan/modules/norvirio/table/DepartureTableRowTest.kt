/*
 * Builds DepartureTableRow views from DepartureModel values and compares their text colours with
 * colours resolved from the red and plain small text styles. The row's content description shows
 * which single notice it speaks. A platform change takes precedence over a delay, and a
 * cancellation takes precedence over both.
 */
package ch.sbb.mobile.android.vnext.main.plan.modules.norvirio.table

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.DepartureModel
import java.time.LocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Delay and platform-change display on a departure board row: red time/platform, one notice by priority.
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DepartureTableRowTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * For a delayed row the first time is 08:59 and the second 09:02; otherwise both are 09:02.
     * The shown time asserted below is 09:02.
     */
    private fun row(delayed: Boolean, platformChange: Boolean, cancelled: Boolean = false) = DepartureTableRow(context).apply {
        val at = LocalDateTime.of(2026, 12, 14, 9, 2)
        setDeparture(DepartureModel(at.minusMinutes(if (delayed) 3 else 0), at, "Thun", "4",
            cancelled, platformChange, false, delayed, null, null))
    }

    /**
     * Applies the text appearance to a throwaway TextView to get the colour that style resolves to
     * in this context.
     */
    private fun colorOf(style: Int) = TextView(context).also { TextViewCompat.setTextAppearance(it, style) }.currentTextColor

    @Test
    fun delayAndPlatformChangeShowInRedWithThePlatformNoticeFirst() {
        val red = colorOf(R.style.SbbTextView_Small_Red)
        val plain = colorOf(R.style.SbbTextView_Small)
        val late = row(delayed = true, platformChange = true)
        assertEquals("09:02", late.findViewById<TextView>(R.id.departureTime).text.toString())
        assertEquals(red, late.findViewById<TextView>(R.id.departureTime).currentTextColor)
        assertEquals(red, late.findViewById<TextView>(R.id.platform).currentTextColor)
        assertEquals(View.VISIBLE, late.findViewById<ImageView>(R.id.realTimeIcon).visibility)
        // The spoken text must end with the platform notice and leave the delay notice out,
        // because one notice is spoken.
        val spoken = late.contentDescription.toString()
        assertTrue(spoken.endsWith(context.getString(R.string.mytrip_notification_content_hinweise_gleis)))
        assertFalse(spoken.contains(context.getString(R.string.mytrip_notification_content_hinweise_delay)))

        val onTime = row(delayed = false, platformChange = false)
        assertEquals(plain, onTime.findViewById<TextView>(R.id.departureTime).currentTextColor)
        // Without a delay or platform change the real-time icon is removed from the layout (GONE).
        assertEquals(View.GONE, onTime.findViewById<ImageView>(R.id.realTimeIcon).visibility)

        // Cancelled with both the delay and the platform change set, the row still ends with the
        // cancellation notice.
        val cancelled = row(delayed = true, platformChange = true, cancelled = true)
        assertTrue(cancelled.contentDescription.toString()
            .endsWith(context.getString(R.string.mytrip_notification_content_hinweise_cancellation)))
    }
}
