/*
 * Feeds hand-built RemoteMessage objects to FirebasePushService under Robolectric and reads the
 * outcome from the shadow NotificationManager. The first test shows which messages are dropped,
 * that a disruption message's title becomes the notification's title, and that its content intent
 * opens MainActivity on the plan tab. The second test shows two disruption notifications side by
 * side, each intent carrying its own message id.
 */
package ch.sbb.mobile.android.vnext.service

import android.app.NotificationManager
import android.os.Bundle
import androidx.viewpager2.widget.ViewPager2
import app.calsara.FakeAndroidKeyStore
import app.preferences.AppPreferences
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import navigation.Section
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** A push message handed to the app's messaging service shows its notification, which opens the app. */
@RunWith(RobolectricTestRunner::class)
class FirebasePushServiceTest {

    companion object {
        @BeforeClass @JvmStatic
        fun deviceKeyStore() = FakeAndroidKeyStore.install()
    }

    /**
     * Each pair becomes a string entry in the bundle that the message is built from.
     */
    private fun message(vararg data: Pair<String, String>) =
        RemoteMessage(Bundle().apply { data.forEach { (k, v) -> putString(k, v) } })

    @Test
    fun disruptionMessageShowsANotificationThatOpensThePlanTab() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // setupService creates the service and runs its onCreate before any message is handed to
        // it.
        val service = Robolectric.setupService(FirebasePushService::class.java)

        // no title: dropped; a commute message for a route the app does not hold: not shown
        service.onMessageReceived(message("body" to "x", "type" to "LargeAreaDisruption", "message" to "d-1"))
        service.onMessageReceived(message("title" to "Olten", "body" to "late", "type" to "CommutingRoute", "commutingRouteId" to "none"))
        // Neither of the two messages produced a notification.
        assertEquals(0, notifications.allNotifications.size)

        service.onMessageReceived(message("title" to "Works Bern-Olten", "type" to "LargeAreaDisruption", "message" to "d-1"))
        val shown = notifications.allNotifications.single()
        assertEquals("Works Bern-Olten", shown.extras.getString("android.title"))

        // The saved tab is set to profile first, so landing on the plan tab shows that the
        // notification's intent chose the tab.
        AppPreferences.get(app).setSelectedFancyTab(Section.PROFILE)
        // savedIntent is the intent wrapped in the notification's PendingIntent, and the activity
        // is built from it as a tap would build it.
        val open = shadowOf(shown.contentIntent).savedIntent
        Robolectric.buildActivity(MainActivity::class.java, open).use { controller ->
            val activity = controller.setup().get()
            ShadowLooper.idleMainLooper()
            assertTrue(open.component!!.className == MainActivity::class.java.name)
            assertEquals(Section.PLAN.ordinal, activity.findViewById<ViewPager2>(R.id.viewPager).currentItem)
        }
    }

    @Test
    fun eachDisruptionNotificationOpensItsOwnMessage() {
        val app = RuntimeEnvironment.getApplication()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val service = Robolectric.setupService(FirebasePushService::class.java)

        service.onMessageReceived(message("title" to "Works Bern-Olten", "type" to "LargeAreaDisruption", "message" to "d-1"))
        service.onMessageReceived(message("title" to "Strike Zürich", "type" to "LargeAreaDisruption", "message" to "d-2"))
        // Maps each notification's title to the message extra of its intent. Two entries show that
        // the second notification did not replace the first.
        val opens = notifications.allNotifications.associate {
            it.extras.getString("android.title") to shadowOf(it.contentIntent).savedIntent.getStringExtra("ch.sbb.mobile.android.preview_MESSAGE")
        }
        assertEquals(mapOf("Works Bern-Olten" to "d-1", "Strike Zürich" to "d-2"), opens)
    }
}
