/*
 * Builds a minimal CollapsibleFrameLayout whose open height comes from a 120 px child and whose
 * closed height is fixed at 40. It lays the header out 500 px wide with up to 1000 px of height
 * and checks that height offsets are clamped to that range. A second test attaches
 * createExpandableHelper to an empty RecyclerView and checks the padding it derives from the
 * header.
 */
package app.ui.helpers

import android.app.Application
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.CollapsibleFrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Collapsible header (120 px open, 40 px closed) and the list padding that follows it.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExpandableHelperTest {

    private class Header(context: Context) : CollapsibleFrameLayout(context) {
        init {
            // A 120 px child under a WRAP_CONTENT header makes the measured open height 120.
            addView(View(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120))
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        /**
         * No reaction to height changes is needed here.
         */
        override fun onHeightFractionChanged(heightFraction: Float) = Unit
        /**
         * Returned as a fixed value instead of being measured.
         */
        override fun measureCollapsedHeight() = 40
    }

    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    private fun View.layOut() {
        // Exactly 500 wide and at most 1000 high, so a wrap-content view takes its content's
        // height.
        measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    @Test
    fun headerOffsetsStayBetweenClosedAndOpenHeight() {
        val header = Header(context).apply { layOut() }
        assertEquals(120, header.expandedHeight)
        assertEquals(40, header.collapsedHeight)
        // An offset far past the range is clamped: 120 - 500 would be negative, but the height
        // stops at 40.
        header.offsetHeight(-500)
        header.layOut()
        assertEquals(40, header.measuredHeight)
        // From 40, +500 would overshoot, so the height stops at the open 120.
        header.offsetHeight(500)
        header.layOut()
        assertEquals(120, header.measuredHeight)
    }

    @Test
    fun listIsPaddedBelowTheOpenHeader() {
        val header = Header(context).apply { layOut() }
        val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
        list.layOut()
        list.createExpandableHelper(header, null, bottomPadding = 10, topPadding = 5)
        // Top padding is the open header height plus topPadding: 120 + 5 = 125.
        assertEquals(125, list.paddingTop)
        // Bottom padding is applied as given, with nothing added.
        assertEquals(10, list.paddingBottom)
    }
}
