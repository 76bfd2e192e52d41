package app.feature.control

import android.app.Notification
import android.content.Intent
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

/**
 * Single entry point to the BravaZo feature and the host objects other features reach through it;
 * activities register with attachActivity and unregister with detachActivity.
 */
interface BravaZoFacade {
    fun attachActivity(activity: SbbBaseActivity)
    fun detachActivity(activity: SbbBaseActivity)

    val featureKey: String
    val isBravaZoAvailable: Boolean
    val isBravaZoActive: Boolean
    val versionLabel: String

    val deepLink: String
    val checkInText: String

    val pendingCount: Int
    val currentTripId: String
    val isActivityWarningShown: Boolean
    fun hasActiveTrip(): Boolean
    fun getStatusMessage(bravaZo: Boolean): String

    /**
     * May block the calling thread and can be interrupted, so callers must handle
     * InterruptedException.
     */
    @Throws(InterruptedException::class)
    fun setTrackingEnabled(enabled: Boolean)
    fun createTrackingNotification(isTracking: Boolean): Notification
    fun createBravaZoWarningNotification(content: String, intent: Intent? = null): Notification
    fun getTripIntent(tripAppid: String): Intent
    fun getOpenBravaZoIntent(): Intent

    val fragmentProvider: FragmentProvider

    val appStatusHost: AppStatusHost
    val eastereggHost: EastereggHost
    val indoorRoutingHost: IndoorRoutingHost
    val silentPushLogger: SilentPushLogger
    val commutingWidgetsHost: CommutingWidgetsHost
    val activityHandler: ActivityHandler
}
