package braredex

import android.view.View
import android.view.accessibility.AccessibilityManager
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.R
import mobserv.MobservStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import solvatix.Pick
import solvatix.ScreenDriver
import solvatix.planTabFromStart
import solvatix.search
import solvatix.pickPlace
import solvatix.type
import android.view.inputmethod.EditorInfo
import ch.sbb.mobile.android.vnext.uicomponents.views.CylaTixView
import ch.sbb.mobile.android.vnext.uicomponents.views.input.CylaTixInputLayout
import java.util.concurrent.TimeUnit

// Search a connection, from the start as a user does: on the Plan tab the departure field opens the
// place picker; a place typed and picked in each field opens the connections between them, which the
// backend stand-in makes for the time asked. Scrolling to the list's end loads later ones, back to its
// start earlier ones.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class SearchFromThePlanTabTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    private val backend = MobservStub.start()
    private val screen = ScreenDriver.planTabFromStart(backend)

    @After
    fun stop() {
        screen.close()
        backend.stop()
    }

    /** The departure times of the result rows laid out now, top to bottom. */
    private fun times(list: RecyclerView) = (0 until list.childCount)
        .mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.headerDepartureTimeText)?.text?.toString() }

    /** The places the picker's list offers. */
    private fun rows() = screen.byId<RecyclerView>(R.id.cylaTixSuggestionRecycler).let { list ->
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.locationText)?.text?.toString() }
    }

    private fun awaitTrue(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) // frames: the list lays out its rows
            Thread.sleep(50)
        }
        throw AssertionError("not reached; shown: " + screen.texts() + "; asked: " + backend.log)
    }

    @Test
    fun twoPickedPlacesShowTheirConnectionsAndScrollingLoadsLaterAndEarlierOnes() {
        // the Plan tab's place fields are on the screen and show their words
        val fields = screen.byId<CylaTixView>(R.id.timetableCylaTixView)
        for ((id, word) in listOf(R.id.departureInput to R.string.label_departure, R.id.destinationInput to R.string.label_destination)) {
            val field = fields.findViewById<CylaTixInputLayout>(id).editText
            assertEquals(fields.context.getString(word), field.hint?.toString())
            assertTrue(field.getGlobalVisibleRect(android.graphics.Rect()))
        }
        screen.search(Pick("Luz", "Luzern"), Pick("St. G", "St. Gallen"))

        val list = screen.byId<RecyclerView>(R.id.connectionRecyclerView)
        // the first result shows its times (a row, its parts one under the other, fills the list's space below the fields)
        awaitTrue { times(list).isNotEmpty() }
        assertTrue(backend.log.toString(), backend.log.any { it.startsWith("GET /api/v4/journey/connections?from=Luzern&") && "&to=St.%2520Gallen&" in it })

        // the user scrolls to the end of the list, then back to its start
        fun searches() = backend.log.filter { it.startsWith("GET /api/v4/journey/connections?") }
        val shown = list.adapter!!.itemCount
        list.scrollBy(0, 100_000)
        awaitTrue { searches().size == 2 && list.adapter!!.itemCount > shown }
        val withLater = list.adapter!!.itemCount
        list.scrollBy(0, -100_000)
        awaitTrue { searches().size == 3 && list.adapter!!.itemCount > withLater }
        // the stand-in's links move the time an hour later and an hour earlier
        val asked = searches().map { it.substringAfter("dateTime=").substringBefore("&") }
        assertTrue(asked.toString(), asked[1] > asked[0] && asked[2] < asked[0])
    }

    @Test
    fun aPickFillsItsFieldAnEmptyFieldSearchesNothingAndDoneTakesTheFirstRow() {
        screen.byId<CylaTixView>(R.id.timetableCylaTixView).findViewById<CylaTixInputLayout>(R.id.departureInput).editText.performClick()
        screen.pickPlace(R.id.departureInput, Pick("thu", "Thun"))
        val fields = screen.byId<CylaTixView>(R.id.pickCylaTixView)
        assertEquals("Thun", fields.findViewById<CylaTixInputLayout>(R.id.departureInput).editText.text.toString())

        // typed and deleted again: the recents (the pick just made) are offered, and the keyboard's
        // search key finds nothing to search for
        screen.type(R.id.destinationInput, "B")
        // its places shown (the app does not drop an answer that comes after a newer query's)
        awaitTrue { "Basel SBB" in rows() }
        val destination = screen.type(R.id.destinationInput, "")
        awaitTrue { "Thun" in rows() }
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        ShadowLooper.idleMainLooper()
        assertTrue(backend.log.none { it.startsWith("GET /api/v4/journey/connections?") })

        // a place the stand-in knows no station of: the search key takes the first row, an address
        screen.type(R.id.destinationInput, "Xyz")
        awaitTrue { rows() == listOf("Xyz, Bahnhofstrasse 1") }
        destination.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        awaitTrue { backend.log.any { it.startsWith("GET /api/v4/journey/connections?from=Thun&") && "&to=Xyz%252C%2520Bahnhofstrasse%25201&" in it } }
    }

    @Test
    fun aScreenReaderHearsTheLengthOfTheWalkThatEndsATrip() {
        screen.search(Pick("Lau", "Lausanne"), Pick("Bern", "Bern, Bahnhofstrasse 1"))
        val list = screen.byId<RecyclerView>(R.id.connectionRecyclerView)
        awaitTrue { times(list).isNotEmpty() }
        val row = (0 until list.childCount).firstNotNullOf { list.getChildAt(it).findViewById<View>(R.id.foreground)?.contentDescription }.toString()
        // the stand-in's walk takes 6 minutes
        assertTrue(row, "Footpath 6 minutes. " in row)
    }

    @Test
    fun withAScreenReaderTheRowToSearchEarlierLoadsEarlierConnections() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)).apply { setEnabled(true); setTouchExplorationEnabled(true) }
        screen.search(Pick("Luz", "Luzern"), Pick("St. G", "St. Gallen"))
        val list = screen.byId<RecyclerView>(R.id.connectionRecyclerView)
        fun earlierRow() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.loadingAccessibilityLoadMore)?.text?.toString() == "Search earlier" }
        awaitTrue { list.scrollToPosition(0); earlierRow() != null }
        earlierRow()!!.performClick()

        fun searches() = backend.log.filter { it.startsWith("GET /api/v4/journey/connections?") }
        awaitTrue { searches().size == 2 }
        val asked = searches().map { it.substringAfter("dateTime=").substringBefore("&") }
        assertTrue(asked.toString(), asked[1] < asked[0])
    }

    @Test
    fun aTapOnTheErrorAtTheListsEndRetriesTheLaterConnections() {
        screen.search(Pick("Luz", "Luzern"), Pick("St. G", "St. Gallen"))
        val list = screen.byId<RecyclerView>(R.id.connectionRecyclerView)
        awaitTrue { times(list).isNotEmpty() }
        // the later connections fail to load: the list's end shows the error, which offers a retry
        backend.on("GET", "/api/v4/journey/connections") { MobservStub.Response(500, MobservStub.json(MobservStub.map("title", "Down", "hasRetry", true))) }
        fun errorRow() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.itemBrareDexErrorTitle)?.text?.toString() == "Down" }
        awaitTrue { list.scrollBy(0, 100_000); errorRow() != null }
        errorRow()!!.performClick()

        fun searches() = backend.log.filter { it.startsWith("GET /api/v4/journey/connections?") }
        awaitTrue { searches().size == 3 }
        val asked = searches().map { it.substringAfter("dateTime=").substringBefore("&") }
        assertTrue(asked.toString(), asked[2] > asked[0])
    }
}
