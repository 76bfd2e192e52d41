/*
 * Drives the whole app under Robolectric against a stub backend: it resets the preferences and
 * stored tiles that outlive a test, starts MainActivity, opens the touch timetable tab and
 * synthesises finger drags across the tile grid. Each drag is a down, ten moves and an up sent to
 * the grid itself, at the centres of two tiles found by their text. The result is judged by the
 * screen text that appears and by the connection request the stub recorded in its log. The key
 * store is installed once for the class, before any activity is built.
 */
package app.tile.edit

import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import app.calsara.FakeAndroidKeyStore
import app.db.AppDatabase
import app.db.tables.Tf2UserTilesDbTable
import app.preferences.AppPreferences
import db.schema.SearchHistoryTable
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.ubique.sbb.lib.front.VellanixGridLayout
import mobserv.MobservStub
import navigation.Section
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import solvatix.ScreenDriver

// From the start: on the Plan tab's touch timetable a new user draws from one default tile to another and
// sees the connections between the two places; back on the tiles, the same with two others.
@RunWith(RobolectricTestRunner::class)
class TimetableTouchFromStartTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own backend, which stop
     * shuts down.
     */
    private val backend = MobservStub.start()
    /**
     * Kept in a field so stop can close the driver even when the test fails midway; it stays null
     * if the test failed before building it.
     */
    private var screen: ScreenDriver? = null

    @After
    fun stop() {
        screen?.close()
        // the preferences are one per process: the next start opens the timetable page again, as after a fresh install
        AppPreferences.get(RuntimeEnvironment.getApplication()).setSelectedTimetableTabPosition(0)
        // Cleared so the property set by the test does not carry over to later tests in the same
        // process.
        System.clearProperty("robolectric.createActivityContexts")
        backend.stop()
    }

    /** A finger put on the tile of [from], drawn across the grid and lifted on the tile of [to]. */
    private fun draw(screen: ScreenDriver, from: String, to: String) {
        // Waits for the start tile before the grid is looked up, so the tiles are on screen first.
        screen.waitFor(from)
        val grid = screen.view(VellanixGridLayout::class.java)
        fun centre(text: String): Pair<Float, Float> {
            var tile = screen.waitFor(text)
            // Climbs from the matched text view to the grid's direct child, the tile, whose left
            // and top are in grid coordinates; a text outside the grid ends in a failed cast.
            while (tile.parent != grid) tile = tile.parent as View
            // For a tile at left 200, top 0, 100 wide and 80 high, the centre is (250, 40).
            return (tile.left + tile.width / 2f) to (tile.top + tile.height / 2f)
        }
        val (x0, y0) = centre(from)
        val (x1, y1) = centre(to)
        val start = SystemClock.uptimeMillis()
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x0, y0, 0))
        // Ten moves, 20 ms apart, each a further tenth of the way: from (0, 0) to (100, 50), step
        // 3 lands at (30, 15) and step 10 on the target.
        for (step in 1..10) {
            grid.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0))
        }
        // The up comes 20 ms after the last move, at the target centre, so the gesture ends on the
        // second tile.
        grid.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_UP, x1, y1, 0))
    }

    @Test
    fun aTileDrawnToAnotherOpensTheConnectionsBetweenTheirPlaces() {
        // Points the driver at this test's backend before any activity starts.
        ScreenDriver.useBackend(backend)
        // the preferences are one per process: the start opens the Plan tab, as after a fresh install
        AppPreferences.get(RuntimeEnvironment.getApplication()).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.PLAN) }
        // the tiles are the searches made before and then the fixed samples; the database is one per process, so the searches and
        // placed tiles of earlier tests go
        AppDatabase.get(RuntimeEnvironment.getApplication()).writableDatabase.delete(SearchHistoryTable.instance.tableName, null, null)
        Tf2UserTilesDbTable(RuntimeEnvironment.getApplication()).deleteTiles(null, null)
        // the touch timetable reads the activity's display
        System.setProperty("robolectric.createActivityContexts", "true")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = ScreenDriver(controller.get().window.decorView, null, controller).also { screen = it }
        var tab = screen.waitFor("Planning touch timetable")
        // The matched text is not itself clickable, so this climbs to the enclosing clickable tab.
        while (!tab.isClickable) tab = tab.parent as View
        tab.performClick()
        draw(screen, "Bern", "Zürich HB")
        screen.waitFor("Direction Zürich HB")
        // The whole backend log is the failure message, so a miss shows every request made; the to
        // parameter is only checked for its first letter, which matches whether or not the ü is
        // percent-encoded.
        assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /api/v4/journey/connections?from=Bern&") && "to=Z" in it })

        // back on the tiles, two others
        // the back key, as the system delivers it
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { controller.get().dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        draw(screen, "Basel SBB", "Luzern")
        screen.waitFor("Direction Luzern")
        assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /api/v4/journey/connections?from=Basel") && "to=Luzern" in it })
    }
}
