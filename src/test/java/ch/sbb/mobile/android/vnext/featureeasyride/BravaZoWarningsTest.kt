/*
 * Calls the three warning receivers directly under an application whose BravaZoFacade is a proxy
 * that builds a plain notification from the text it is given. The posted notifications are then
 * read back by id from the shadow NotificationManager. TrackingListener is then driven to show
 * which states cancel which warnings: tracking cancels the idle and power-saving ones, and ready
 * cancels the forgotten check-out.
 */
package ch.sbb.mobile.android.vnext.featureeasyride

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.feature.control.BravaZoFacade
import com.zalririx.sdk.api.domains.GeoJsonPoint
import com.zalririx.sdk.api.domains.StationRest
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A dynamic proxy answers every facade call. Any method other than
 * createBravaZoWarningNotification fails the check, so a test that reaches another facade method
 * fails at once. The first argument becomes the notification text that the test reads back.
 */
private val warningHost = Proxy.newProxyInstance(
    BravaZoFacade::class.java.classLoader, arrayOf(BravaZoFacade::class.java),
) { _, method, args ->
    check(method.name == "createBravaZoWarningNotification")
    // A small icon is set because the platform rejects a notification posted without one.
    NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "warnings")
        .setSmallIcon(android.R.drawable.stat_sys_warning)
        .setContentText(args[0] as String)
        .build()
} as BravaZoFacade

/** The application as the check-in feature sees it: only the warning notification is built here. */
class WarningHostApp : Application(), BravaZoFacade by warningHost

/** Forgotten check-out, tracking idle and power-saving warnings, and when the SDK's states clear them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = WarningHostApp::class)
class BravaZoWarningsTest {

    @Test
    fun warningsAreShownUnderTheirIdsAndClearedByTheTrackingStates() {
        val app = RuntimeEnvironment.getApplication()
        val manager = BravaZoManager.get(app)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The text extra of the notification posted under the id, or null once it has been
        // cancelled or was never posted.
        fun text(id: Int) = notifications.getNotification(id)?.extras?.getCharSequence("android.text")?.toString()

        // Each receiver is called with its action intent directly, without a system broadcast.
        ForgotCheckoutReceiver(manager).onReceive(app, Intent("com.zalririx.CHECKOUT_WARNING"))
        TrackingIdleReceiver(manager).onReceive(app, Intent("com.zalririx.TRACKING_IDLE"))
        PowerSavingReceiver(manager).onReceive(app, Intent("com.zalririx.sdk.LOCATION_OUTDATED_WARNING"))
        // The three warnings are expected under ids 42, 43 and 44, in the order of the receivers
        // above.
        assertEquals(app.getString(R.string.easy_ride_notification_forgot_checkout), text(42))
        assertEquals(app.getString(R.string.easy_ride_notification_tracking_idle_no_location), text(43))
        assertEquals(app.getString(R.string.easy_ride_notification_power_saving_mode_activated), text(44))

        // Tracking again clears the idle and power-saving warnings but keeps the forgotten check-out.
        val sdkListener = TrackingListener(manager, app)
        // Reuses the tracker from BravaZoManagerTest; only its tracking state matters here, not
        // its start time.
        sdkListener.onTracking(BravaZoManagerTest.tracker(1_000L))
        assertEquals(app.getString(R.string.easy_ride_notification_forgot_checkout), text(42))
        assertNull(text(43))
        assertNull(text(44))

        // Back to ready (checked out): no warning is left.
        sdkListener.onReady(listOf(StationRest("8507000", "Bern", GeoJsonPoint.create(7.43, 46.95), emptyList())))
        assertNull(text(42))
    }
}
