/*
 * Holds one optional listener for device-state events and builds the event that each subclass
 * sends. A subclass registers its broadcast receiver when a listener is set. On each broadcast it
 * calls createEvent, which snapshots power and keyguard state, plus location and standby state on
 * API 28 and above, into a DataEvent stamped with the server clock. The listener is read at
 * broadcast time, so clearing it stops delivery even before the receiver is unregistered.
 */
package app.tracking.observers

import android.app.KeyguardManager
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.google.gson.JsonObject
import app.events.DataEventListener as ObserverListener
import timing.TrackingTimer

abstract class AbstractDeviceObserver(private val serverClock: TrackingTimer) {

    /**
     * Null until setListener runs and again after clearListener; subclasses pass events to it with
     * a null-safe call.
     */
    private var currentListener: ObserverListener? = null

    val listener: ObserverListener?
        get() = currentListener

    open fun setListener(listener: ObserverListener) {
        currentListener = listener
    }

    open fun clearListener() {
        currentListener = null
    }

    /**
     * Takes the context the broadcast arrived with; every event carries source APP and name
     * idleAnalytics, with observerType and the trimmed action as payload.
     */
    fun createEvent(
        context: Context,
        observerType: String,
        intentAction: String?,
    ): DataEvent {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val keyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        val usageStatsManager =
            context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager

        return DataEvent(
            TrackingEventSource.APP,
            serverClock.currentState(),
            "idleAnalytics",
            JsonObject().apply {
                addProperty("observerType", observerType)
                addProperty("intentAction", normalizeIntentAction(intentAction))
                addProperty("deviceIdleMode", powerManager.isDeviceIdleMode)
                addProperty(
                    "ignoringBatteryOptimizations",
                    powerManager.isIgnoringBatteryOptimizations(context.packageName),
                )
                addProperty("interactive", powerManager.isInteractive)
                addProperty("keyguardLocked", keyguardManager.isKeyguardLocked)
                // These two getters exist only from API 28, so on older devices the payload lacks
                // both keys.
                if (isApi28OrAbove()) {
                    addProperty(
                        "locationPowerSaveMode",
                        describeLocationPowerSaveMode(powerManager.locationPowerSaveMode),
                    )
                    addProperty(
                        "appStandbyBucket",
                        describeStandbyBucket(usageStatsManager.appStandbyBucket),
                    )
                }
            },
        )
    }

    /**
     * Drops one known prefix, so android.intent.action.SCREEN_OFF becomes SCREEN_OFF; null stays
     * null and unknown actions pass unchanged.
     */
    private fun normalizeIntentAction(intentAction: String?): String? =
        intentAction?.removePrefix("android.intent.action.")?.removePrefix("android.os.action.")

    /**
     * Unknown codes fall back to their number as text, e.g. 7 becomes "7".
     */
    private fun describeLocationPowerSaveMode(locationPowerSaveMode: Int): String =
        when (locationPowerSaveMode) {
            0 -> "NO_CHANGE"
            1 -> "GPS_DISABLED_WHEN_SCREEN_OFF"
            2 -> "ALL_DISABLED_WHEN_SCREEN_OFF"
            3 -> "FOREGROUND_ONLY"
            4 -> "THROTTLE_REQUESTS_WHEN_SCREEN_OFF"
            else -> locationPowerSaveMode.toString()
        }

    fun describeStandbyBucket(bucket: Int): String =
        when (bucket) {
            10 -> "STANDBY_BUCKET_ACTIVE"
            20 -> "STANDBY_BUCKET_WORKING_SET"
            30 -> "STANDBY_BUCKET_FREQUENT"
            40 -> "STANDBY_BUCKET_RARE"
            45 -> "STANDBY_BUCKET_RESTRICTED"
            else -> bucket.toString()
        }

    companion object {
        fun isApi28OrAbove(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
    }
}
