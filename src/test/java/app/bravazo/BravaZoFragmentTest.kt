package app.bravazo

import app.cylatix.PickCylaTixViewModelTest
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calsara.FakeAndroidKeyStore
import app.calsara.OAuthManager
import app.preferences.PaymentPrefs
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManager
import ch.sbb.mobile.android.vnext.featureeasyride.BravaZoManagerTest
import ch.sbb.mobile.android.vnext.featureeasyride.TrackingListener
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.StationRest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Job 35 on the check-in tab: ready at a station, then checked in by the SDK's tracking callback. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PickCylaTixViewModelTest.App::class, instrumentedPackages = ["ch.sbb.mobile.android.vnext.featureeasyride"])
class BravaZoFragmentTest {

    private fun waitFor(check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 5_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    @Test
    fun readyStationThenCheckedInTrip() {
        val app = RuntimeEnvironment.getApplication()
        FakeAndroidKeyStore.install()
        OAuthManager.initialize(app, "bravazo-test")
        OAuthManager.setSubject("user-1")
        PaymentPrefs.get(app).isAgbAccepted = true
        val sdkListener = TrackingListener(BravaZoManager.get(app), app)
        sdkListener.onReady(listOf(StationRest("8507000", "Bern", GeoJsonPoint.create(7.43, 46.95), emptyList())))

        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, BravaZoFragment()).commitNow()

        val from = activity.findViewById<TextView>(R.id.fromLabel)
        waitFor { from.text.contains("Bern") }
        assertTrue(from.text.toString(), from.text.contains("Bern"))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.changeDepartureButton).visibility)

        sdkListener.onTracking(BravaZoManagerTest.tracker(System.currentTimeMillis() - 90_000L))
        waitFor { from.visibility == View.GONE }
        assertEquals(View.GONE, from.visibility)
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.changeDepartureButton).visibility)
    }
}
