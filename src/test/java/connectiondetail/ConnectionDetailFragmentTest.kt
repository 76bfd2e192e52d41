package connectiondetail

import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import app.calsara.FakeAndroidKeyStore
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.uicomponents.views.ConnectionHeaderView
import ch.sbb.mobile.android.vnext.uicomponents.views.DraleVanView
import mobserv.MobservStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import solvatix.Pick
import solvatix.ScreenDriver
import solvatix.planTabFromStart
import solvatix.search
import solvatix.touch
import java.util.concurrent.TimeUnit

// From the start as a user taps through: a connection searched on the Plan tab through
// the place picker, a result opens its details (stations, times, platforms), which the backend stand-in
// makes from the connection's context; its menu shares it and exports it to the calendar. The train's
// row opens its run (the stops) and, in the next tab, its formation (sections and platforms:
// ConnectionDetailViewModelTest).
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ConnectionDetailFragmentTest {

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

    /** A finger's tap on [view] where the screen draws it: it reaches the row or button under the finger. */
    private fun tap(view: View) {
        touch(view)
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS)
    }

    private fun awaitTrue(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS) // frames: lists lay out their rows
            Thread.sleep(50)
        }
        throw AssertionError("not reached; shown: " + screen.texts() + "; asked: " + backend.log)
    }

    @Test
    fun aResultOpensItsDetailsWhichShareExportAndOpenTheTrainsRunAndFormation() {
        screen.search(Pick("Ber", "Bern"), Pick("Zür", "Zürich HB"))
        tap(screen.waitFor("IC 1"))

        awaitTrue { "Bern – Zürich HB" in screen.texts() }
        assertTrue(screen.texts().toString(), listOf("Bern", "Zürich HB", "Direction Zürich HB").all { it in screen.texts() })
        val activity = shadowOf(screen.host!!.requireActivity())

        // the menu: share (with the link the backend shortens and the connection's picture) and the calendar;
        // androidx's FileProvider keeps the folders it may hand out in a static cache, which outlives the
        // data folder of an earlier test of this process: it reads this test's again
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
        tap(screen.byId(R.id.moreOptions))
        tap(screen.waitFor("Export share"))
        awaitTrue { activity.peekNextStartedActivity() != null }
        val share = activity.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(backend.log.toString(), backend.log.any { "/short-url" in it })
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).toString(), share.getStringExtra(Intent.EXTRA_TEXT)!!.isNotEmpty())
        tap(screen.byId(R.id.moreOptions))
        tap(screen.waitFor("Export calendar"))
        awaitTrue { activity.peekNextStartedActivityForResult() != null }
        val event = activity.nextStartedActivityForResult.intent
        assertEquals("vnd.android.cursor.item/event", event.type)
        assertTrue(event.getStringExtra(CalendarContract.Events.TITLE)!!.contains("Zürich HB"))

        // the train's row: its run from Bern, then its formation
        tap(screen.waitFor("IC 1"))
        val stops = screen.byId<RecyclerView>(R.id.recyclerView)
        awaitTrue { stops.childCount > 0 }
        assertEquals("Bern", stops.getChildAt(0).findViewById<TextView>(R.id.stationNameText).text.toString())
        tap(screen.waitFor("Route"))
        val formation = screen.byId<DraleVanView>(R.id.draleVanView)
        awaitTrue { (formation.adapter?.itemCount ?: 0) > 0 }
        // IC 1: locomotive, first class, one second-class coach
        assertEquals(3, formation.adapter!!.itemCount)
    }

    @Test
    fun aTapOnTheCollapsedHeaderExpandsIt() {
        screen.search(Pick("Ber", "Bern"), Pick("Zür", "Zürich HB"))
        tap(screen.waitFor("IC 1"))
        awaitTrue { "Bern – Zürich HB" in screen.texts() }
        val header = screen.view(ConnectionHeaderView::class.java)
        header.collapse() // as scrolling the details does
        awaitTrue { header.binding.connectionSummaryCollapsed.alpha == 1f }
        header.binding.connectionSummaryCollapsed.performClick()
        awaitTrue { header.binding.expandedContent.alpha == 1f }
    }
}
