package bravazo.ticket

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calsara.FakeAndroidKeyStore
import app.calsara.OAuthManager
import app.db.tables.TravelersDbTable
import app.preferences.PaymentPrefs
import app.pass.TicketType
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelerModel
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManagerTest
import ch.sbb.mobile.android.vnext.featureeasyride.TrackingListener
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

/** Job 35: once checked in, the live ticket shows the station the journey started at. */
@RunWith(RobolectricTestRunner::class)
// Own sandbox (instrumentation differs), so the check-in manager and its stores start fresh, not as earlier test classes left them.
@Config(application = Application::class, instrumentedPackages = ["ch.sbb.mobile.android.vnext.featureeasyride"])
class BravaZoTicketFragmentTest {

    @Test
    fun liveTicketShowsTheCheckInStationOfTheRunningTracker() {
        val app = RuntimeEnvironment.getApplication()
        FakeAndroidKeyStore.install()
        OAuthManager.initialize(app, "bravazo-test")
        OAuthManager.setSubject("user-1")
        PaymentPrefs.get(app).isAgbAccepted = true
        runBlocking { TravelersDbTable(app).storeOne(TravelerModel(null, "Muster", "Anna", "01.02.1990", TicketType.NONE, true)) }
        TrackingListener(BravaZoManager.get(app), app).onTracking(BravaZoManagerTest.tracker(1_000L))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, BravaZoTicketFragment.newInstance()).commitNow()

        val station = activity.findViewById<TextView>(R.id.ticketDepartureStation)
        val deadline = System.currentTimeMillis() + 5_000
        while (station.text.toString() != "Bern" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
        assertEquals("Bern", station.text.toString())
    }
}
