/*
 * Runs one tracker from start to close. It builds listeners that push captured events (activity,
 * raw motion, connectivity, position, power, wifi, lifecycle, clock, idle, heartbeat and warnings)
 * into the shared event buffer, and it moves the tracker through tracking, checkout and closing.
 * startTracking registers a broadcast receiver for flushing outcomes and then dispatches on the
 * stored state to resumeTracking or startCheckingOut, and both of these go through
 * startCommonTracking. checkOut, close and clearCheckoutReason call stopTracking before they push
 * a checkout or close event and persist trackerData through setTrackerAndNotify. The receiver ends
 * the cycle by recording the closed time, calling the completion callback, unregistering itself
 * and deleting the stored tracker.
 */
package tracking.processor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.zalririx.sdk.api.domains.Duration
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.api.services.OutOfCommunityListener
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.domain.TrackerState
import com.zalririx.sdk.internal.domains.BeaconScanEvent
import com.zalririx.sdk.internal.domains.ConnectivityEvent
import com.zalririx.sdk.internal.domains.DataEvent
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel
import com.zalririx.sdk.internal.domains.TrackerWarning
import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.events.ActivityEvent
import com.zalririx.sdk.internal.domains.events.CheckoutEvent
import com.zalririx.sdk.internal.domains.events.CheckoutReason
import com.zalririx.sdk.internal.domains.events.ClockInfoEvent
import com.zalririx.sdk.internal.domains.events.CloseEvent
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent
import com.zalririx.sdk.internal.domains.events.PositionEvent
import com.zalririx.sdk.internal.domains.events.PowerEvent
import com.zalririx.sdk.internal.domains.events.RawMotionEvent
import com.zalririx.sdk.internal.domains.events.SyncFailureEvent
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import com.zalririx.sdk.internal.domains.events.WarningEvent
import com.zalririx.sdk.internal.domains.events.WifiScanEvent
import com.zalririx.sdk.internal.domains.trackerclientoptions.CheckoutWarningIgnoredTrackerClientOption
import com.zalririx.sdk.internal.services.tracking.TrackerController
import app.api.TrackingParametersApi
import motion.CheckoutWarningMonitor
import motion.ActivityListener
import motion.RawMotionListener
import events.ComponentType
import events.ServiceLocator
import app.error.ApiException
import app.tracking2.TrackerStore
import app.tracking3.EventSink
import app.tracking3.HandlerScheduler
import app.tracking3.PositionTracker
import app.tracking3.PositionListener as TailoredCheckoutListener
import app.tracking4.FlushingEventBroadcast
import app.tracking4.TrackerEventSender
import app.tracking.events.LifeCycleListener
import app.tracking.events.LifeCycleMonitor
import app.tracking.events.PowerListener
import app.tracking.events.PowerMonitor
import app.tracking.events.VisitableDataEvent
import app.auth.CheckoutCallback
import servertime.ClockInfoMonitor
import tracking.data.TrackerData
import area.AreaRepository
import area.AreaRepositoryImpl
import area.EventPublisher
import area.OutOfCommunityAreaMonitor
import area.OutOfCommunityMonitor
import timing.TrackingTimer
import logging2.LogSink
import logging2.logError
import listeners.TrackerDataListener
import wifi.WifiScanListener
import wifi.WifiScanMonitor
import clockinfo.ClockInfoListener
import connectivity.ConnectivityListener
import storage.LocalStorage as BillingClient
import app.events.IdleAnalyticsListener
import beacon.BeaconScanListener
import beacon.BeaconScanMonitor
import app.positioning.PositionListener
import position.PositionMonitor
import community.CommunityExtentStore
import kotlinx.coroutines.runBlocking

/**
 * Implements TrackerController for outside callers, and the aliased PositionListener so that the
 * PositionTracker built in startTailoredCheckout can call back onPosition and onCloseRequired on
 * this instance. The context parameter is used only to build the community extent store.
 */
internal class TrackerProcessor(
    private val serverClock: TrackingTimer,
    private val logService: LogSink,
    private val trackingMonitors: ServiceLocator,
    private val checkoutWarningMonitor: CheckoutWarningMonitor,
    private val heartbeatMonitor: BillingClient,
    private val trackerSqliteAdapter: TrackerStore,
    private val trackingEventBuffer: EventSink,
    override val trackerData: TrackerData,
    private val mainLoopHandler: Handler,
    private val locationOutdatedBroadcast: HandlerScheduler,
    private val trackerDataListener: TrackerDataListener?,
    internal val flushingEventBroadcast: FlushingEventBroadcast,
    private val outOfCommunityBroadcast: EventPublisher?,
    private val trackingParametersAdapter: TrackingParametersApi,
    context: Context
) : TrackerController, TailoredCheckoutListener {

    /**
     * The repository combines the tracking parameters API with a local extent store;
     * communityHasExtent and initAndStartOutOfCommunityMonitor look areas up through it.
     */
    private val areaRepository: AreaRepository = AreaRepositoryImpl(
        trackingParametersAdapter,
        CommunityExtentStore(context, logService),
        logService
    )

    /**
     * Computed once, blocking, while the object is constructed. It must stay below areaRepository
     * because property initializers run in declaration order and communityHasExtent reads
     * areaRepository. Because the value is fixed, the start and stop of the out-of-community
     * monitor always agree.
     */
    private val hasCommunityExtent: Boolean = communityHasExtent()

    /**
     * Registered in startTracking with TrackerEventSender's filter and unregistered only in
     * flushingLateEventsDone, so it hears the buffer's flushing results for the whole tracker
     * lifetime.
     */
    private val trackingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // A null intent carries no action and is ignored; actions that match no branch below
            // also fall through with no effect.
            if (intent == null) return
            val action : String? = intent.action
            logService.write(Log.create(Log.Level.debug, LOG_TAG, "onReceive() action=$action"))
            when (action) {
                "com.zalririx.sdk.events.PUBLISHING_EVENT_CLOSED_SENT" -> eventBufferStopped()
                "com.zalririx.sdk.events.PUBLISHING_EVENT_FLUSHING_EVENTS_FAILED" -> {
                    // A failed flush is recorded as a new SyncFailureEvent, stamped with the
                    // current server clock state, in the same buffer.
                    trackingEventBuffer.pushEvent(SyncFailureEvent(
                        serverClock.currentState()
                    ))
                }
                "com.zalririx.sdk.events.PUBLISHING_EVENT_TRACKER_NOT_ACTIVE" -> {
                    // Tracker not active: listeners are torn down and the closed time is recorded
                    // before the error is reported; the error code defaults to 0 when the extra is
                    // absent.
                    stopTracking()
                    eventBufferStopped()
                    trackerDataListener?.let {
                        val trackerErrorCode = intent.getIntExtra(
                            "com.zalririx.sdk.extras.TRACKER_ERROR_CODE", 0
                        )
                        it.onError(
                            trackerData, ApiException(
                                trackerErrorCode,
                                "Tracker error code: $trackerErrorCode"
                            )
                        )
                    }
                }
                "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_DONE",
                "com.zalririx.sdk.events.PUBLISHING_LATE_EVENT_FLUSHING_EVENTS_FAILED" -> {
                    // A successful late flush and a failed one end the same way, with callback,
                    // receiver removal and deletion of the stored tracker.
                    flushingLateEventsDone()
                }
            }
        }

    }

    // monitors
    private val lifeCycleMonitor
        get() = trackingMonitors.get(
            ComponentType.lifeCycle,
            LifeCycleMonitor::class.java
        )

    /**
     * A getter, so the locator is queried on every access; it can yield null, which is why callers
     * use ?. on it.
     */
    private val powerMonitor
        get() = trackingMonitors.get(
            ComponentType.power,
            PowerMonitor::class.java
        )

    /**
     * Set by setOnCompleteCallback. It is called from startTracking when no close event is pending
     * and from flushingLateEventsDone.
     */
    private var onCompleteCall: CheckoutCallback? = null

    private var idleAnalyticsListener: IdleAnalyticsListener? = null

    private var beaconScanListener: BeaconScanListener? = null
    /**
     * Created in startCommonTracking. Its callback refreshes the power monitor before it forwards
     * each idle event.
     */
    private var trackingIdleListener: VisitableDataEvent? = null
    val beaconScanMonitor: BeaconScanMonitor? = null

    private var outOfCommunityMonitor: OutOfCommunityMonitor? = null
    /**
     * Exists only while the tracker is in CHECKOUT. startTailoredCheckout creates and registers
     * it, and stopPositionTrackingHighAccuracy unregisters it and clears it; stopTracking leaves
     * it in place.
     */
    private var tailoredCheckout: PositionTracker? = null
    /**
     * Created only in TRACKING state. The lifecycle listener re-registers it with a new accuracy
     * level on every lifecycle event.
     */
    var positionTracking: PositionTracking? = null
    private var activityTracking: ActivityTracking? = null
    private var rawMotionTracking: RawMotionTracking? = null
    private var powerTracking: PowerTracking? = null
    private var checkoutWarningListener: CheckoutWarningListener? = null
    var outOfCommunityListener: OutOfCommunityListener? = null
    private var connectivityListener: ConnectivityListener? = null
    private var wifiScanListener: WifiScanListener? = null
    private var lifeCycleListener: LifeCycleListener? = null
    private var clockInfoListener: ClockInfoListener? = null


    override fun setOnCompleteCallback(onCompleteCall: CheckoutCallback) {
        this.onCompleteCall = onCompleteCall
    }

    /**
     * Events are dropped once the tracker is CLOSED; heartbeat events arrive through this method
     * too.
     */
    override fun onTrackingEvent(trackingEvent: TrackingEvent) {
        if (TrackerState.CLOSED != trackerData.getState()) {
            trackingEventBuffer.pushEvent(trackingEvent)
        }
    }

    /**
     * stopTracking runs first, so the checkout event follows the last events from the torn-down
     * listeners. checkedOutAt takes the event's own timestamp, the tracker is saved, and checkout
     * work restarts with CONTINUED. startTailoredCheckout proceeds only if trackerData then
     * reports CHECKOUT.
     */
    override fun checkOut(automatic: Boolean, reason: CheckoutReason) {
        logService.write(Log.create(Log.Level.debug, LOG_TAG, "checkOut"))
        stopTracking()
        val event = CheckoutEvent(
            serverClock.currentState(),
            automatic,
            reason,
            TrackingEventSource.USER
        )
        trackingEventBuffer.pushEvent(event)
        trackerData.setCheckedOutAt(event.timestamp)
        setTrackerAndNotify()

        startCheckingOut(
            TrackerController.LaunchType.CONTINUED
        )
    }

    /**
     * Pushes an app-sourced, non-automatic checkout event. closingAt is set here only when it is
     * still unset, but sendCloseEvent then sets it again from the close event's timestamp and
     * calls stopTracking a second time.
     */
    override fun close(checkoutReason: CheckoutReason) {
        logService.write(Log.create(Log.Level.debug, LOG_TAG, "close"))
        stopTracking()
        val event =
            CheckoutEvent(
                serverClock.currentState(),
                false,
                checkoutReason,
                TrackingEventSource.APP
            )
        trackingEventBuffer.pushEvent(event)
        if (trackerData.getClosingAt() == null) {
            trackerData.setClosingAt(serverClock.currentState().instant)
        }
        setTrackerAndNotify()
        sendCloseEvent()
    }

    /**
     * Unlike onTrackingEvent, this forwards without checking for the CLOSED state.
     */
    override fun onDataEvent(marker: DataEvent) {
        trackingEventBuffer.pushEvent(marker)
    }

    /**
     * Removes one reason, saves, and closes once no reasons remain; a null list also counts as
     * empty. Example: with only NO_CHECKOUT_LOCATION left, removing it empties the list and
     * sendCloseEvent runs; with two reasons, the first call only saves.
     */
    internal fun clearCheckoutReason(checkingOutReason: JourneyTracking.CheckingOutReason) {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "clearCheckoutReason"
            )
        )
        trackerData.getCheckingOutReasons()?.remove(checkingOutReason)
        setTrackerAndNotify()

        if (trackerData.getCheckingOutReasons()?.isEmpty() ?: true) {
            sendCloseEvent()
        }
    }

    /**
     * Position events from the tailored checkout go straight to the buffer, with no state check.
     */
    override fun onPosition(position: PositionEvent) {
        trackingEventBuffer.pushEvent(position)
    }

    /**
     * Called by the PositionTracker. It first unregisters that tracker and then clears the
     * NO_CHECKOUT_LOCATION reason, which may close the tracker.
     */
    override fun onCloseRequired() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "onAccuracyRequirementMet"
            )
        )
        stopPositionTrackingHighAccuracy()
        clearCheckoutReason(JourneyTracking.CheckingOutReason.NO_CHECKOUT_LOCATION)
    }

    override fun startTracking(launchType: TrackerController.LaunchType) {
        // Registered before any work starts, so broadcasts caused by that work reach the receiver.
        flushingEventBroadcast.register(trackingReceiver, TrackerEventSender.createEventFilter())
        val trackerState = trackerData.getState()
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "startTracking trackerState: " + trackerState.name
            )
        )
        // TRACKING resumes tracking and CHECKOUT restarts checkout work. In other states nothing
        // is started, and the listener is still updated with the current data afterwards.
        when (trackerState) {
            TrackerState.TRACKING -> resumeTracking(launchType)
            TrackerState.CHECKOUT -> startCheckingOut(launchType)
            else -> {
                // For other states, work counts as finished only when no close event is still
                // pending; a pending close reports once flushing completes.
                if (!trackingEventBuffer.isCloseEventPending2()) {
                    onCompleteCall?.call()
                }
            }
        }
        trackerDataListener?.onUpdate(trackerData)
    }

    /**
     * Unregisters every listener that startCommonTracking registered and drops the references, and
     * it cancels the checkout warning, heartbeat and location-outdated schedules. The tailored
     * checkout tracker is not touched here.
     */
    fun stopTracking() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "stopTracking"
            )
        )

        trackingMonitors.unregisterAll(
            activityTracking,
            connectivityListener,
            positionTracking,
            powerTracking,
            wifiScanListener,
            lifeCycleListener,
            clockInfoListener,
            rawMotionTracking,
            trackingIdleListener
        )

        // Uses the same condition as the registration in startCommonTracking, so idle analytics is
        // unregistered only when it was registered.
        if (trackerData.hasAdvancedAnalyticsDisabled()) {
            trackingMonitors.unregister(
                ComponentType.idleAnalytics,
                idleAnalyticsListener
            )
        }

        // Clearing is required because startCommonTracking creates each listener only when its
        // field is null; otherwise a later start would reuse these objects.
        activityTracking = null
        connectivityListener = null
        positionTracking = null
        powerTracking = null
        wifiScanListener = null
        lifeCycleListener = null
        clockInfoListener = null
        rawMotionTracking = null
        trackingIdleListener = null
        idleAnalyticsListener = null

        stopCheckoutWarningMonitor()

        // The same constant flag guards the start in startCommonTracking, so the monitor is
        // stopped only when it could have been built.
        if (hasCommunityExtent) {
            stopOutOfCommunityMonitor()
        }

        if (resetTracker()) {
            stopBeaconScanMonitor()
        }
        heartbeatMonitor.stop()
        locationOutdatedBroadcast.cancel()
    }

    /**
     * A non-positive interval disables heartbeats. Example: an interval of 0 ms only writes a log
     * line. Each heartbeat event goes through onTrackingEvent, and once the tracker is CLOSED the
     * callback stops the monitor from inside itself.
     */
    internal fun startHeartbeatMonitor() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "startHeartbeatMonitor"
            )
        )
        val heartbeatInterval = trackerData.getHeartbeatInterval()

        if (heartbeatInterval.toMillis() > 0) {
            heartbeatMonitor.start(
                heartbeatInterval
            ) { heartbeatEvent ->
                    logService.write(
                        Log.create(
                            Log.Level.debug,
                            LOG_TAG,
                            "startHeartbeatMonitor trackerData.getState()=" + trackerData.getState()
                        )
                    )
                    if (TrackerState.CLOSED != trackerData.getState()) {
                        onTrackingEvent(heartbeatEvent)
                    } else {
                        heartbeatMonitor.stop()
                    }
            }
        } else {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "startHeartbeatMonitor will not be started (heartbeatScanInterval=" + heartbeatInterval.toMillis() + ")"
                )
            )
        }
    }

    /**
     * The tailored checkout starts before common tracking. In CHECKOUT state startCommonTracking
     * builds no PositionTracking, so the PositionTracker is then the position listener this class
     * adds.
     */
    private fun startCheckingOut(startType: TrackerController.LaunchType) {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "startCheckingOut"
            )
        )
        startTailoredCheckout()
        startCommonTracking(startType)
    }

    /**
     * Starts common tracking and then the checkout warning monitor, unless the client options opt
     * out of warnings.
     */
    fun resumeTracking(trackerProcessorLaunchType: TrackerController.LaunchType) {
        startCommonTracking(trackerProcessorLaunchType)
        if (shouldMonitorCheckoutWarning()) {
            startCheckoutWarningMonitor()
        }
    }

    /**
     * Each listener is created only while its field is null, so repeated calls reuse the existing
     * objects, but registerAll runs on every call. positionTracking is null here outside TRACKING.
     * Raw motion is registered separately under the activity component, and only when that option
     * is on.
     */
    private fun startCommonTracking(startType: TrackerController.LaunchType) {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "startCommonTracking"
            )
        )
        if (activityTracking == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init ActivityTracking"
                )
            )
            activityTracking = ActivityTracking(trackingEventBuffer, logService)
        }
        if (rawMotionTracking == null) {
            logService.write(Log.create(Log.Level.debug, LOG_TAG, "init Raw Motion Tracking"))
            rawMotionTracking = RawMotionTracking(trackingEventBuffer)
        }
        if (connectivityListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Connectivity Monitor"
                )
            )
            connectivityListener = object : ConnectivityListener {
                override fun onConnectivityEvent(event: ConnectivityEvent) {
                    trackingEventBuffer.pushEvent(event)
                }
            }
        }
        // Regular position tracking belongs only to the TRACKING state; checkout uses the tailored
        // PositionTracker.
        if (trackerData.getState() == TrackerState.TRACKING && positionTracking == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Position Tracking"
                )
            )
            positionTracking = PositionTracking(
                    trackingEventBuffer,
                    locationOutdatedBroadcast
            )
        }
        if (powerTracking == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Power Tracking"
                )
            )
            powerTracking = PowerTracking(trackingEventBuffer)
        }
        if (wifiScanListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Wifi Scan Tracking"
                )
            )
            wifiScanListener = object : WifiScanListener {
                override fun onEvent(event: WifiScanEvent) {
                    trackingEventBuffer.pushEvent(event)
                }
            }
        }
        if (lifeCycleListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Lifecycle tracking"
                )
            )
            lifeCycleListener =
                object : LifeCycleListener() {
                    // After the lifecycle event is buffered, the position listener is removed,
                    // given the level from currentAccuracyLevel and registered again, so the new
                    // level goes in through a fresh registration. This is done only while TRACKING
                    // and when both the monitor and the listener exist.
                    override fun onLifeCycleEvent(event: LifeCycleEvent) {
                        trackingEventBuffer.pushEvent(event)
                        // re-apply the accuracy level that fits the new lifecycle state
                        val positionMonitor = trackingMonitors.get(
                            ComponentType.position, PositionMonitor::class.java
                        )
                        // A local copy lets the mutable property be smart-cast after the null
                        // check.
                        val positionTracking = positionTracking
                        if (positionMonitor != null && positionTracking != null
                            && trackerData.getState() == TrackerState.TRACKING
                        ) {
                            positionMonitor.unregister(positionTracking)
                            positionTracking.level = currentAccuracyLevel()
                            positionMonitor.register(positionTracking)
                        }
                    }
                }
        }
        if (clockInfoListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init ClockInfo Tracking"
                )
            )
            clockInfoListener =
                object : ClockInfoListener {
                    override fun onClockInfoChanged(event: ClockInfoEvent) {
                        trackingEventBuffer.pushEvent(event)
                    }
                }
        }

        if (idleAnalyticsListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Idle Analytics"
                )
            )

            idleAnalyticsListener = object : IdleAnalyticsListener() {

                override fun onEvent(event: DataEvent) {
                    trackingEventBuffer.pushEvent(event)
                }

            }
        }

        if (beaconScanListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Beacon Scanning"
                )
            )

            beaconScanListener = object : BeaconScanListener {
                override fun onEvent(event: BeaconScanEvent) {
                    trackingEventBuffer.pushEvent(event)
                }

            }
        }

        if (trackingIdleListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "init Tracking Idle listener"
                )
            )

            trackingIdleListener = object : VisitableDataEvent() {
                override fun onEvent(event: DataEvent) {
                    powerMonitor?.refresh()
                    trackingEventBuffer.pushEvent(event)
                }

            }
        }

        // Start all the monitors
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "monitors will start"
            )
        )
        // Wifi scanning, idle analytics and raw motion are started separately below, because they
        // need an interval or an option check.
        trackingMonitors.registerAll(
            lifeCycleListener,
            activityTracking,
            connectivityListener,
            positionTracking,
            powerTracking,
            clockInfoListener,
            trackingIdleListener
        )
        startWifiScan()
        if (resetTracker()) {
            if (trackerData.beaconScanning != null) { }
        }

        if (hasCommunityExtent) {
            // Builds the area monitor only when the community had a stored extent at construction
            // time.
            initAndStartOutOfCommunityMonitor()
        }

        if (trackerData.hasAdvancedAnalyticsDisabled()) {
            trackingMonitors.register(
                ComponentType.idleAnalytics,
                idleAnalyticsListener
            )
        }

        if (trackerData.hasRawMotionTracking()) {
            trackingMonitors.register(
                ComponentType.activity,
                rawMotionTracking
            )
        }
        startHeartbeatMonitor()
        val lifeCycleMonitor = lifeCycleMonitor
        // RESUMED re-sends a STARTED lifecycle state, and CHECKED_IN pushes fresh clock info;
        // CONTINUED does neither.
        if (startType == TrackerController.LaunchType.RESUMED && lifeCycleMonitor != null) {
            // send start event in case the component is resumed
            lifeCycleMonitor.dispatchState(LifeCycleEvent.LifeCycleState.STARTED)
        }
        val clockInfoMonitor = trackingMonitors.get(
            ComponentType.clockInfo, ClockInfoMonitor::class.java
        )
        // Send clock info when the tracker has just been checked in
        if (startType == TrackerController.LaunchType.CHECKED_IN && clockInfoMonitor != null) {
            clockInfoMonitor.notifyClockChanged()
        }
        powerMonitor?.refresh()
    }

    // Reads the beacon scanning option, but a tracker reset is never requested.
    private fun resetTracker(): Boolean {
        trackerData.beaconScanning
        return false
    }

    /**
     * Foreground gives HIGH, and background or a missing lifecycle monitor gives BALANCED.
     * Example: with no lifecycle monitor in the locator, appActive is false and the result is
     * BALANCED.
     */
    private fun currentAccuracyLevel(): PositioningAccuracyLevel {
        val life = lifeCycleMonitor
        val appActive = life != null && life.isInForeground()
        return if (appActive) PositioningAccuracyLevel.HIGH else PositioningAccuracyLevel.BALANCED
    }

    /**
     * Stops listeners, stamps closingAt with the close event's timestamp, hands the event to the
     * buffer's close path and saves. Completion arrives later through the receiver: CLOSED_SENT
     * leads to eventBufferStopped, and a late-flush result leads to flushingLateEventsDone.
     */
    private fun sendCloseEvent() {
        logService.write(Log.create(Log.Level.debug, LOG_TAG, "sendCloseEvent"))
        stopTracking()
        val closeEvent =
            CloseEvent(TrackingEventSource.APP, serverClock.currentState())

        trackerData.setClosingAt(closeEvent.timestamp)
        trackingEventBuffer.close(closeEvent)
        setTrackerAndNotify()
    }

    /**
     * Records closedAt from the current server clock instant on trackerData.
     */
    private fun eventBufferStopped() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "eventBufferStopped trackerId=" + trackerData.getId()
            )
        )
        trackerData.setClosedAt(serverClock.currentState().instant)
    }

    private fun setTrackerAndNotify() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "setTrackerAndNotify"
            )
        )
        // A result greater than -1 counts as a successful save, and only then is the listener
        // told. Example: a return of -1 skips onUpdate.
        if (trackerSqliteAdapter.saveTracker(
                trackerData
            ) > -1
        ) {
            trackerDataListener?.onUpdate(trackerData)
        }
    }

    /**
     * True only when the client options exist and contain no CheckoutWarningIgnored option.
     * Example: an empty list gives true, a list holding that option gives false, and null options
     * give false.
     */
    private fun shouldMonitorCheckoutWarning(): Boolean {
        return trackerData.getClientOptions()?.filterIsInstance(
            CheckoutWarningIgnoredTrackerClientOption::class.java
        )?.isEmpty() ?:  false
    }

    private fun startCheckoutWarningMonitor() {
        // The null check keeps repeated resumes from starting the monitor twice;
        // stopCheckoutWarningMonitor clears the field so that a later resume can start it again.
        if (checkoutWarningListener == null) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "startCheckoutWarningMonitor"
                )
            )
            // Each warning goes both to the app listener and into the buffer as a WarningEvent
            // stamped with server time.
            checkoutWarningListener = CheckoutWarningListener {
                trackerDataListener?.onWarning(TrackerWarning.CHECKOUT_WARNING)

                trackingEventBuffer.pushEvent(WarningEvent(serverClock.currentState()))
            }
            checkoutWarningMonitor.start(
                trackerData.getCheckoutWarningInterval(), checkoutWarningListener
            )
        }
    }

    private fun startTailoredCheckout() {
        if (tailoredCheckout == null && trackerData.getState() == TrackerState.CHECKOUT) {
            logService.write(
                Log.create(
                    Log.Level.debug,
                    LOG_TAG,
                    "startTailoredCheckout"
                )
            )
            val checkedOutAt = trackerData.getCheckedOutAt()
            if (checkedOutAt != null){
                // The PositionTracker gets this instance as its listener, along with the checkout
                // instant, the close strategy and the server clock.
                tailoredCheckout = PositionTracker(
                    this,
                    checkedOutAt,
                    trackerData.getCloseStrategy(),
                    serverClock)
            }
            trackingMonitors.register(ComponentType.position, tailoredCheckout)
        } else {
            logService.write(
                Log.create(
                    Log.Level.error,
                    LOG_TAG,
                    "startTailoredCheckout Not in CHECKOUT state when tailored checkout should start"
                )
            )
        }
    }

    /**
     * The interval is checked before anything else, so a non-positive interval leaves the monitor
     * untouched. The monitor can be absent from the locator, and each use of it is guarded.
     */
    private fun startWifiScan() {
        val wiFiScanMonitor = trackingMonitors.get(
            ComponentType.wifiScan, WifiScanMonitor::class.java
        )
        val interval: Duration = trackerData.getWifiScanInterval()
        if (interval.toMillis() <= 0) {
            logService.write(
                Log.create(
                    Log.Level.info, LOG_TAG, "wifiScanInterval client option is non-positive. Not starting WiFi Monitor."
                )
            )
            return
        }
        if (wiFiScanMonitor != null) {
            wiFiScanMonitor.setScanInterval(interval)
        }
        val wifiScanListener = wifiScanListener
        if (wifiScanListener != null && wiFiScanMonitor != null) {
            wiFiScanMonitor.addListener(wifiScanListener)
        }
    }

    /**
     * Detaches the beacon listener when one exists and always clears the field.
     */
    private fun stopBeaconScanMonitor() {
        logService.write(
            Log.create(
                Log.Level.debug, LOG_TAG, "stopBeaconScanMonitor"
            )
        )
        val beaconScanListener = beaconScanListener
        if (beaconScanListener != null) {
            beaconScanMonitor?.removeListener(beaconScanListener)
        }
        this.beaconScanListener = null
    }

    private fun stopCheckoutWarningMonitor() {
        logService.write(
            Log.create(
                Log.Level.debug, LOG_TAG, "stopCheckoutWarningMonitor"
            )
        )
        checkoutWarningMonitor.stop()
        checkoutWarningListener = null
    }

    private fun stopOutOfCommunityMonitor() {
        logService.write(
            Log.create(
                Log.Level.debug, LOG_TAG, "stopOutOfCommunityMonitor"
            )
        )
        // The monitor reference is kept; only its listener field is cleared.
        outOfCommunityMonitor?.stop()
        outOfCommunityListener = null
    }

    /**
     * Does nothing when no tailored checkout is active.
     */
    private fun stopPositionTrackingHighAccuracy() {
        if (tailoredCheckout != null) {
            logService.write(
                Log.create(
                    Log.Level.debug, LOG_TAG,
                    "stopPositionTrackingHighAccuracy"
                )
            )
            trackingMonitors.unregister(ComponentType.position, tailoredCheckout)
            tailoredCheckout = null
        }
    }

    /**
     * runBlocking holds the calling thread until the area lookup returns. With no community id
     * nothing happens, and with no area only an error is logged. The listener reports leaving the
     * area through the optional broadcast.
     */
    private fun initAndStartOutOfCommunityMonitor() = runBlocking {
        logService.write(
            Log.create(
                Log.Level.info, LOG_TAG,
                "initAndStartOutOfCommunityMonitor"
            )
        )
        trackerData.getCommunityId()?.let {
            val area = areaRepository.getArea(it)
            if (area != null) {
                outOfCommunityListener = OutOfCommunityListener {
                    outOfCommunityBroadcast?.publish()
                }
                // The position monitor passed in may be null when the locator has none registered.
                val areaMonitor = OutOfCommunityAreaMonitor(
                    trackingMonitors.get(
                        ComponentType.position, PositionMonitor::class.java
                    ), logService, area
                )
                areaMonitor.setListener(outOfCommunityListener)
                outOfCommunityMonitor = areaMonitor
            } else {
                logService.logError(LOG_TAG, "initAndStartOutOfCommunityMonitor could not get a valid area from repository")
            }
        }
    }

    /**
     * A null community id yields false without querying the repository.
     */
    private fun communityHasExtent(): Boolean = runBlocking {
            trackerData.getCommunityId()?.let { areaRepository.hasArea(communityId = it) } ?: false
    }

    /**
     * The listener is updated and the completion callback called before the receiver is removed
     * and the stored tracker is deleted, so both still see the final trackerData.
     */
    private fun flushingLateEventsDone() {
        logService.write(
            Log.create(
                Log.Level.debug,
                LOG_TAG,
                "flushingLateEventsDone trackerId=" + trackerData.getId()
            )
        )
        trackerDataListener?.onUpdate(trackerData)
        onCompleteCall?.call()
        flushingEventBroadcast.unregister(trackingReceiver)
        trackerSqliteAdapter.deleteTracker(trackerData)
    }

    /**
     * Each position is buffered and the location-outdated schedule is set again; stopTracking
     * cancels it. The level starts as BALANCED and is changed only by the lifecycle listener.
     */
    class PositionTracking(
        private val trackingEventBuffer: EventSink,
        private val locationOutdatedBroadcast: HandlerScheduler
    ) : PositionListener() {

        var level = PositioningAccuracyLevel.BALANCED

        override fun getAccuracyLevel() = level

        override fun onPosition(positionEvent: PositionEvent) {
            trackingEventBuffer.pushEvent(positionEvent)
            locationOutdatedBroadcast.schedule()
        }
    }

    /**
     * Forwards activity events to the buffer and logs monitor errors at error level.
     */
    class ActivityTracking(
        private val trackingEventBuffer: EventSink,
        private val logService: LogSink
    ) : ActivityListener() {
        override fun onError(exception: Exception) {
            logService.write(
                Log.create(
                    Log.Level.error, LOG_TAG, "UserActivityListener onError", exception
                )
            )
        }

        override fun onActivity(activityEvent: ActivityEvent) {
            trackingEventBuffer.pushEvent(activityEvent)
        }
    }

    /**
     * Registered under the activity component only when raw motion tracking is enabled.
     */
    class RawMotionTracking(
        private val trackingEventBuffer: EventSink
    ) : RawMotionListener() {
        override fun onEvent(event: RawMotionEvent) {
            trackingEventBuffer.pushEvent(event)
        }
    }

    /**
     * Forwards power events unchanged into the buffer.
     */
    class PowerTracking(private val trackingEventBuffer: EventSink) : PowerListener() {
        override fun onPower(powerEvent: PowerEvent) {
            trackingEventBuffer.pushEvent(powerEvent)
        }
    }

    companion object {
        private val LOG_TAG = TrackerProcessor::class.java.getSimpleName()
    }

}
