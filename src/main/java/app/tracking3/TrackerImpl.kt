/*
 * Wraps the latest TrackerData snapshot pushed by the handler and exposes it as the client-facing
 * tracker. Lifecycle calls (checkIn, checkOut, closeTracker, resume) read the current state from
 * that snapshot. They reject or ignore calls made in the wrong state and delegate the work to
 * trackersManager. As TrackerDataListener it receives updates, warnings and errors from the same
 * handler, stores each update as the new snapshot and relays them to the optional
 * TrackerEventListener. Settings getters derive their values from the snapshot's client options
 * and fall back to defaults when there is no data or no matching option.
 */
package app.tracking3

import android.app.Notification
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.domains.Instant
import com.zalririx.sdk.api.services.tracking.domain.CommunityId
import com.zalririx.sdk.api.services.tracking.domain.Ticket
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.TrackerWarning
import com.zalririx.sdk.internal.domains.events.TicketClosedEvent
import com.zalririx.sdk.internal.domains.events.TicketOpenedEvent
import com.zalririx.sdk.internal.domains.trackerclientoptions.BackgroundHighAccuracyTrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutEnabledClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.BeOutPollingIntervalTrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.SyncIntervalTrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackerClientOption
import com.zalririx.sdk.internal.domains.trackerclientoptions.TrackingIdleTimerClientOption
import com.zalririx.sdk.internal.services.position.accuracy.BackgroundHighAccuracyStrategyName
import app.error.ApiException
import listeners.TrackerDataListener
import listeners.TrackerEventListener
import logging2.LogSink
import timing.TrackingTimer
import tracking.data.CheckInWithPositionsParams
import tracking.data.TrackerData
import java.util.Collections

/**
 * This class is used as a Tracker object exposed to the SDK client
 */
class TrackerImpl(
    private val trackersManager: ResolvableHandler,
    private val serverClock: TrackingTimer,
    private val logService: LogSink
) : TrackerSettings, TrackerDataListener {

    /**
     * Latest snapshot from onUpdate or setTrackerData; null means no tracker is loaded, which
     * getTrackerState reports as NOT_LOADED.
     */
    private var trackerData: TrackerData? = null
    /**
     * Optional client callback; every relay uses a safe call, so events arriving before
     * setListener are not forwarded.
     */
    private var listener: TrackerEventListener? = null

    init {
        // Registers during construction, before any other method can run, so handler updates land
        // in trackerData from the start.
        trackersManager.setTrackerDataListener(this)
    }

    fun checkIn(checkInParams: CheckInWithPositionsParams) {
        logService.write(Log.create(Log.Level.debug, "Tracker#checkIn", "Tracker state: ${getTrackerState()}"))

        // Only CHECK_IN is accepted; NOT_LOADED or any other state throws, so callers must wait
        // for an update that reports CHECK_IN.
        if (TrackerState.CHECK_IN != getTrackerState()) {
            throw IllegalStateException("Tracker must be in TrackerState.CHECK_IN state, currently in: ${getTrackerState()}")
        }

        // trackerData is not changed here; in this class the state only changes through onUpdate
        // or setTrackerData.
        trackersManager.createTracker(checkInParams)
    }

    internal fun checkOut(userForced: Boolean) {
        logService.write(Log.create(Log.Level.debug, "Tracker#checkout", "Tracker state: ${getTrackerState()}"))

        // Three outcomes: TRACKING hands the current snapshot to the handler, CHECKOUT, CLOSING
        // and CLOSED are a logged no-op so repeated checkouts do not throw, and any other state
        // such as NOT_LOADED or CHECK_IN throws.
        if (TrackerState.TRACKING == getTrackerState()) {
            trackersManager.checkout(trackerData, userForced)
        } else if (TrackerState.CHECKOUT == getTrackerState() || TrackerState.CLOSING == getTrackerState() || TrackerState.CLOSED == getTrackerState()) {
            logService.write(
                Log.create(Log.Level.debug, "Tracker", "Checkout ignored, because tracker is in ${getTrackerState()} state")
            )
        } else {
            throw IllegalStateException("Tracker must be in TrackerState.TRACKING state, now in: ${getTrackerState()}")
        }
    }

    fun setTrackerData(trackerData: TrackerData?) {
        "setTrackerData($trackerData)"

        this.trackerData = trackerData
    }

    fun closeTracker() {
        logService.write(Log.create(Log.Level.debug, "Tracker#closing", "Tracker state: ${getTrackerState()}"))

        // Any state other than TRACKING leaves only the debug log, with no call to the handler.
        if (TrackerState.TRACKING == getTrackerState()) {
            trackersManager.resumeTracker(trackerData)
        }
    }

    internal fun getBackgroundHighAccuracyStrategy(): BackgroundHighAccuracyStrategyName {
        // Takes the first matching option in the set's iteration order; with no snapshot
        // trackerOptions is empty and the default strategy is returned.
        val trackerClientOption = trackerOptions
            .filterIsInstance<BackgroundHighAccuracyTrackerClientOption>()
            .firstOrNull()

        return trackerClientOption?.highAccuracyStrategyName
            ?: BackgroundHighAccuracyStrategyName.getDefault()
    }

    internal fun resume(): Boolean {
        "resume() trackerState=${getTrackerState().name}"

        val isStarted: Boolean
        // Restoring is only attempted before a tracker is active; the result says whether it was
        // attempted, not whether restoring succeeded.
        if (TrackerState.NOT_LOADED == getTrackerState() || TrackerState.CHECK_IN == getTrackerState()) {
            trackersManager.restoreActiveTracker()
            isStarted = true
        } else {
            logService.write(
                Log.create(Log.Level.error, "Tracker", "Tracker must be in TrackerState.NOT_LOADED or TrackerState.CHECK_IN state")
            )
            isStarted = false
        }
        return isStarted
    }

    companion object {}

    // TrackerDataListener
    override fun onWarning(trackerWarning: TrackerWarning) {
        logService.write(Log.create(Log.Level.warn, "Tracker#onWarning() ", "TrackerWarning=$trackerWarning"))

        // The warning is logged even when no listener is set.
        listener?.onTrackerWarning(trackerWarning)
    }

    override fun onUpdate(source: TrackerData) {
        // Stores the snapshot first so getTrackerState and getTrackerId in the log and the
        // listener call reflect the new data.
        setTrackerData(source)
        logService.write(
            Log.create(
                Log.Level.debug,
                "Tracker#onUpdate() ",
                "TrackState=${getTrackerState().name} TrackId=${getTrackerId()}"
            )
        )

        listener?.onTrackerStateChanged(this, source, getTrackerState())
    }

    override fun onError(trackerData: TrackerData?, e: ApiException) {
        logService.write(Log.create(Log.Level.error, "Tracker#onError() ", "TrackerData=$trackerData", e))

        // The trackerData argument is only logged; the stored snapshot is left unchanged.
        listener?.onTrackerError(this, e)
    }

    fun setServiceNotification(notification: Notification) {
        trackersManager.setServiceNotification(notification)
    }

    /**
     * Recomputed on every access from the current snapshot, so option getters see the latest
     * options; an empty set makes each getter return its default.
     */
    private val trackerOptions: Set<TrackerClientOption>
        get() = trackerData?.getClientOptions() ?: emptySet()

    override fun addTicketClosedEvent() {
        // Events are stamped with the server clock's current state rather than device time.
        trackersManager.forwardEvent(TicketClosedEvent(serverClock.currentState()))
    }

    override fun addTicketOpenedEvent() {
        trackersManager.forwardEvent(TicketOpenedEvent(serverClock.currentState()))
    }

    fun setListener(listener: TrackerEventListener?) {
        this.listener = listener
    }

    override fun getCheckInStationName(): String? =
        trackerData
            ?.takeIf { it.getState() > TrackerState.CHECK_IN }
            ?.getCheckInStationName()

    override fun getCommunityId(): CommunityId? {
        return trackerData?.getCommunityId()
    }

    override fun getExternalData(): Map<String, String>? {
        // toMap copies the source and the copy is wrapped unmodifiable, so callers can alter
        // neither the snapshot nor the returned map.
        return trackerData?.getExternalData()?.toMap()?.let { Collections.unmodifiableMap(it) }
    }

    override fun getTickets(): List<Ticket>? {
        // Null, not empty, outside TRACKING; null entries inside the list are dropped.
        return if (trackerData?.getState() == TrackerState.TRACKING) trackerData?.getTickets()?.filterNotNull() else null
    }

    override fun getTrackerElapsedTime(): Duration? =
        trackerData
            ?.getCheckedInAt()
            ?.durationTo(serverClock.currentState().instant)

    override fun getTrackerId(): TrackerId? {
        return trackerData?.getId()
    }

    override fun getTrackerStartTime(): Instant? {
        return trackerData?.getCheckedInAt()
    }

    override fun getTrackerState(): TrackerState {
        // Missing data is reported as NOT_LOADED, never null, so every state comparison in this
        // class works on a non-null value.
        return trackerData?.getState() ?: TrackerState.NOT_LOADED
    }

    override val trackingIdleTimer: Duration
        get() {
            val trackerClientOption = trackerOptions
                .filterIsInstance<TrackingIdleTimerClientOption>()
                .firstOrNull()

            // defaults to three minutes
            return trackerClientOption?.trackingIdleTimer
                ?: Duration.ofMillis(180000L)
        }

    override val isBeOutEnabled: Boolean
        get() {
            val beOutEnabledClientOption = trackerOptions.filterIsInstance<BeOutEnabledClientOption>().firstOrNull()
            // Only the option's presence counts; none of its contents are read.
            return beOutEnabledClientOption != null
        }

    override val syncInterval: Duration
        get() {
            val trackerClientOption = trackerOptions
                .filterIsInstance<SyncIntervalTrackerClientOption>()
                .firstOrNull()

            // The option value is read as milliseconds, e.g. 30000 becomes a 30-second Duration;
            // without the option the default is rebuilt from its millisecond value.
            return trackerClientOption?.syncInterval?.let { Duration.ofMillis(it.toLong()) }
                ?: Duration.ofMillis(SyncIntervalTrackerClientOption.DEFAULT_SYNC_INTERVAL.toMillis())
        }

    override val beOutPollingInterval: Duration
        get() = trackerOptions
            .filterIsInstance<BeOutPollingIntervalTrackerClientOption>()
            .firstOrNull()
            ?.let { Duration.ofMillis(it.beOutPollingInterval.toLong()) }
            ?: BeOutPollingIntervalTrackerClientOption.DEFAULT_POLL_INTERVAL

}
