/*
 * Builds a ConnectionHeaderView in the app theme, gives it header data with null fields, and reads
 * its binding. The date-time-and-duration text should hold only the duration, and no "null" should
 * leak into the root's content description.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.app.Application
import android.view.ContextThemeWrapper
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.LocalDateTime

// The connection details' header, shown with header data that lacks a departure date.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConnectionHeaderViewTest {

    /**
     * The theme wrapper lets the view's layout resolve the app theme's attributes.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)

    @Test
    fun aHeaderWithoutADepartureDateShowsTheDurationAlone() {
        val header = ConnectionHeaderView(context)
        header.setData(ConnectionDetailHeaderData("Bern", "Zürich HB", "56 min", "56 minutes", 0, null, null,
            LocalDateTime.now(), emptyList(), null), false)
        assertEquals("56 min", header.binding.connectionDateTimeAndDuration.text.toString())
        // A null concatenated into a string would appear as the text "null".
        assertFalse(header.binding.root.contentDescription.toString().contains("null"))
    }
}
