/*
 * Reads and writes two values of the process-wide AppPreferences: the night mode, which reads -1
 * until one is set, and the selected tab, which starts on PLAN.
 */
package app.preferences

import android.app.Application
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// Application: the manifest's SbbApplication joins once it compiles.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppPreferencesTest {

    private val prefs get() = AppPreferences.get(RuntimeEnvironment.getApplication())

    @Test
    fun nightModeFollowsTheSystemUntilTheUserPicksOne() {
        assertEquals(-1, prefs.getNightMode())
        prefs.setNightMode(2)
        assertEquals(2, prefs.getNightMode())
    }

    @Test
    fun selectedTabStartsOnPlanAndKeepsTheLastChoice() {
        assertEquals(Section.PLAN, prefs.getSelectedFancyTab())
        prefs.setSelectedFancyTab(Section.fromPosition(3))
        assertEquals(Section.TICKETS_AND_TRAVELCARDS, prefs.getSelectedFancyTab())
        // A position with no matching section falls back to PLAN, while position 3 maps to
        // TICKETS_AND_TRAVELCARDS.
        assertEquals(Section.PLAN, Section.fromPosition(42))
    }
}
