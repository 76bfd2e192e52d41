/*
 * Holds the tracking collaborators together with mutable listener slots, an auth state, a provider
 * status and two atomic flags, all readable and settable from outside. It also caches the most
 * recent AuthStateChange, which counts as fresh for 30 seconds. Read that cache through
 * getFreshLastPosition, which discards a stale entry before returning, rather than relying on
 * setLastPosition alone.
 */
package app.tracking

import android.os.Handler
import servertime.ClockInfoMonitor
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.authentication.AuthState
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.internal.domains.PositionProviderStatus
import compatibility.CompatibilityChecker
import clockinfo.ClockInfoListener
import connectivity.ConnectivityListener
import connectivity.ConnectivityMonitor
import app.tracking.events.LifeCycleListener
import app.tracking.events.LifeCycleMonitor
import app.tracking.events.PowerListener
import app.tracking.events.PowerMonitor
import motion.IdleReasonListener
import app.tracking3.TrackerImpl
import telberio.SavingModePowerListener
import telberio.JourneyTrackerListener
import app.positioning.PositionListener
import telberio.PostStateOperations
import logging2.LogSink
import positioning.PositionMonitor
import timing.TrackingTimer
import app.station.AuthStateChange
import app.station.StationListener
import app.station.StationProvider
import wallclock.WallClock
import java.util.concurrent.atomic.AtomicBoolean

internal class TrackingCoordinator(
    private val wallClock: WallClock,
    val tracker: TrackerImpl,
    val stationProvider: StationProvider,
    val positionMonitor: PositionMonitor,
    val connectivityMonitor: ConnectivityMonitor,
    val lifeCycleMonitor: LifeCycleMonitor,
    val powerMonitor: PowerMonitor,
    val clockInfoMonitor: ClockInfoMonitor,
    val compatibilityChecker: CompatibilityChecker,
    val serverClock: TrackingTimer,
    val logService: LogSink,
    val mainLoopHandler: Handler,
    val trackingIdleBroadcast: IdleReasonListener,
) {
    /**
     * These listener slots start null and stay null until a caller assigns them.
     */
    var positionListener: PositionListener? = null
    var connectivityListener: ConnectivityListener? = null
    var statusListener: SavingModePowerListener? = null
    var stationListener: StationListener? = null
    var trackingStateListener: JourneyTrackerListener? = null
    var routeListener: PostStateOperations? = null
    var authState: AuthState? = null
    var journeyListener: JourneyTracking.Listener? = null
    private var lastPosition: AuthStateChange? = null
    var powerListener: LifeCycleListener? = null
    val connectivityInfo: ClockInfoListener? = null
    /**
     * Starts as DISABLED until some caller assigns a different status.
     */
    var positionStatus: PositionProviderStatus = PositionProviderStatus.DISABLED

    /**
     * The flags are atomic so that threads other than the main loop can read and flip them
     * consistently.
     */
    val startedFlag: AtomicBoolean = AtomicBoolean(false)
    val pausedFlag: AtomicBoolean = AtomicBoolean(false)

    // A missing last position, or one at least TIMEOUT old, counts as stale.
    private fun isPositionStale(): Boolean {
        val position = lastPosition
        // Worked example: now 100000 ms and timestamp 70000 ms gives a difference of 30000, and
        // 30000 >= 30000, so the position is stale; at 99999 ms it would still be fresh.
        return position == null || (wallClock.now().toEpochMilli() - position.timestamp().toEpochMilli()) >= TIMEOUT.toMillis()
    }

    /**
     * A stale entry is cleared here, not just hidden, so every later call also returns null until
     * setLastPosition stores a new position.
     */
    fun getFreshLastPosition(): AuthStateChange? {
        if (isPositionStale()) {
            lastPosition = null
        }
        return lastPosition
    }

    fun clearLastPosition() {
        lastPosition = null
    }

    /**
     * Passing null has the same effect as clearLastPosition.
     */
    fun setLastPosition(position: AuthStateChange?) {
        lastPosition = position
    }

    companion object {
        /**
         * This is the freshness window of 30 seconds, and the comparison uses >=, so the boundary
         * itself already counts as stale.
         */
        private val TIMEOUT = Duration.ofMillis(30000L)
    }
}
