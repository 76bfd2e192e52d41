/*
 * Drives MainActivity under Robolectric through adding a departure board for a station, then
 * checks that the timetable shows departure rows and that the backend was asked for that station's
 * departures. Preferences and the board table are process-wide, so the test resets them before
 * building the activity. The @After method closes the screen, leaves touch mode and deletes the
 * added boards and searched places before stopping the backend. Small helpers walk the view tree:
 * tap climbs to the nearest clickable ancestor, textViews and rows collect descendants, and
 * awaitView polls the main looper until a lookup returns non-null.
 */
package seldelix

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.calsara.FakeAndroidKeyStore
import app.db.AppDatabase
import app.db.tables.SearchedPlacesDbTable
import app.modules.DynamicModulesManager
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.views.PickPlaceLayout
import ch.sbb.mobile.android.vnext.main.MainActivity
import ch.sbb.mobile.android.vnext.main.plan.modules.norvirio.table.DepartureTableRow
import ch.sbb.mobile.android.vnext.uicomponents.views.input.SbbTextInputLayout
import db.schema.DynamicModuleInstancesTable
import dravirex.DepartureTablesModule
import kotlinx.coroutines.runBlocking
import mobserv.MobservStub
import androidx.test.platform.app.InstrumentationRegistry
import navigation.Section
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import solvatix.ScreenDriver
import java.util.concurrent.TimeUnit

// From the start: on the Plan tab's timetable a new user adds a departure board (add, station typed and picked,
// save), closes the list of boards and sees the station's departures on the timetable at once.
@RunWith(RobolectricTestRunner::class)
class DepartureBoardFromStartTest {

    companion object {
        /**
         * Runs once before any test of the class, so the fake key store is in place before the
         * activity or any store is first created.
         */
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Started when the test instance is created; JUnit makes a new instance per test, so each test
     * gets its own backend, which stop() ends.
     */
    private val backend = MobservStub.start()
    /**
     * Set only once the activity is built; if the test fails earlier it stays null and the safe
     * call in stop() skips the close.
     */
    private var screen: ScreenDriver? = null

    @After
    fun stop() {
        screen?.close()
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        // the stores are one per process: the board added here and the station picked go again, as their lists would delete them
        val app = RuntimeEnvironment.getApplication()
        runBlocking {
            // Every loaded module instance is deleted under the departure tables module's id, so
            // whichever board the test added goes without knowing its id.
            DynamicModulesManager.get(app).run { loadDynamicModules(app).forEach { deleteDynamicModule(app, DepartureTablesModule.getStableId(), it.moduleItemId) } }
            // The stored places are collected, flattened into one list and deleted one at a time.
            SearchedPlacesDbTable(app).run { queryAll("", false).toList().flatten().forEach { deleteOne(it) } }
        }
        // Stopped only after the cleanup above, which runs to its end inside runBlocking.
        backend.stop()
    }

    private fun tap(view: View) {
        var clickable = view
        // A text inside a list row is often not clickable itself, so the click goes to the nearest
        // clickable ancestor, usually the row.
        while (!clickable.isClickable) clickable = clickable.parent as View
        clickable.performClick()
    }

    private fun textViews(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { textViews(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(view: View): List<DepartureTableRow> = when (view) {
        is DepartureTableRow -> listOf(view).filter { it.isShown }
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun <T> awaitView(get: () -> T?): T {
        // Up to 100 rounds, each advancing the main looper's clock by 100 ms and then sleeping 20
        // ms: about 10 s of looper time before the failure lists the shown texts and the backend
        // log.
        repeat(100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) // the search waits for a pause in typing
            get()?.let { return it }
            // The sleep gives work off the main thread, such as backend calls, time to post its
            // results before the next round.
            Thread.sleep(20)
        }
        throw AssertionError("not shown: " + screen?.texts() + backend.log)
    }

    @Test
    fun aBoardAddedOnTheTimetableShowsItsDepartures() {
        // Set before the activity starts, so its first requests already reach this test's backend.
        ScreenDriver.useBackend(backend)
        // the preferences are one per process: the start opens the Plan tab, as after a fresh install
        AppPreferences.get(RuntimeEnvironment.getApplication()).apply { setBoardingFlags(true, true); setSelectedFancyTab(Section.PLAN) }
        // the database is one per process: the boards that earlier tests stored go, as after a fresh install
        AppDatabase.get(RuntimeEnvironment.getApplication()).writableDatabase.delete(DynamicModuleInstancesTable.instance.tableName, null, null)
        // the screen is used by touch, as a user taps
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        // setup() takes the activity through create, start, resume and visible, so the first
        // screen is laid out before any lookup.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val screen = ScreenDriver(controller.get().window.decorView, null, controller).also { screen = it }
        // Opens the choice of what to add to the timetable; the departure board entry is then
        // found by its text.
        screen.byId<View>(R.id.addDynamicModulesButton).performClick()
        tap(screen.waitFor(RuntimeEnvironment.getApplication().getString(R.string.label_add_departure_table)))
        val from = screen.byId<SbbTextInputLayout>(R.id.from)
        from.editText.requestFocus() // a touch focuses the field
        // Typing starts a place search; awaitView below moves the looper clock past the typing
        // pause.
        from.editText.setText("Olten")
        // the station among the places found
        val found = screen.byId<PickPlaceLayout>(R.id.pickLocationLayout).recyclerView
        // The exact text is required, so a longer place name that merely contains the station's
        // name is not picked.
        tap(awaitView { textViews(found).firstOrNull { it.text.toString() == "Olten" } })
        tap(screen.waitFor(RuntimeEnvironment.getApplication().getString(R.string.save)))
        // the list of boards shows the new one; the back key closes it
        awaitView { ShadowDialog.getShownDialogs().singleOrNull { it.isShowing } }
        screen.waitFor(RuntimeEnvironment.getApplication().getString(R.string.departure_board_module_cell_title, "Olten"))
        // A down and an up event together make one back-key press; it goes to the topmost showing
        // dialog, which closes the list.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { ShadowDialog.getShownDialogs().last { it.isShowing }.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

        // the timetable shows the new board with the station's departures at once
        screen.waitFor(RuntimeEnvironment.getApplication().getString(R.string.planning_modul_departure_table_header_station))
        // Rows appear only once departures have arrived from the backend.
        awaitView { rows(controller.get().window.decorView).takeIf { it.isNotEmpty() } }
        // The backend log is both the check and its failure message: the departures request must
        // name the typed station.
        assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /api/v4/journey/departure-boards?from=Olten&") })
    }
}
