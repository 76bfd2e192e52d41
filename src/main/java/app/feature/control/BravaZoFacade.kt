/*
 * Declares the whole BravaZo contract in one interface: availability and status queries, deep-link
 * and check-in text, trip state, tracking control, builders for notifications and intents, and
 * getters for the host objects of this package.
 */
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

    fun getFeatureKey(): String
    fun isBravaZoAvailable(): Boolean
    fun isBravaZoActive(): Boolean
    fun getVersionLabel(): String

    fun getDeepLink(): String
    fun getCheckInText(): String

    fun getPendingCount(): Int
    fun getCurrentTripId(): String?
    fun isWarningShown(): Boolean
    fun hasActiveTrip(): Boolean
    fun getStatusMessage(bravaZo: Boolean): String

    @Throws(InterruptedException::class)
    fun setTrackingEnabled(enabled: Boolean)
    fun createTrackingNotification(isTracking: Boolean): Notification
    /**
     * intent defaults to null, so Kotlin callers may build a warning from the content text alone.
     */
    fun createBravaZoWarningNotification(content: String, intent: Intent? = null): Notification
    fun createTripIntent(tripAppid: String?): Intent
    fun createOverviewIntent(): Intent

    /**
     * The fragment provider, the widgets host and the activity handler are nullable, unlike the
     * other hosts, so callers must check them before use.
     */
    fun getFragmentProvider(): FragmentProvider?

    fun getAppStatusHost(): AppStatusHost
    fun getEastereggHost(): EastereggHost
    fun getIndoorRoutingHost(): IndoorRoutingHost
    fun getSilentPushLogger(): SilentPushLogger
    fun getCommutingWidgetsHost(): CommutingWidgetsHost?
    fun getActivityHandler(): ActivityHandler?
}
