/*
 * Implements the JourneyTracking API by building a TrackingCoordinator and a JourneyStateManager
 * from the injected services, then wiring telberio handlers between them in init. checkIn
 * validates nearby stations and hands a request to the state manager, while checkOut and the
 * service notification go straight to the tracker. Setting a non-null state listener registers the
 * connectivity, lifecycle and power handlers and pushes the current state; clearing it unregisters
 * them. Warnings flow from the warning manager to the current listener as a list.
 */
package app.tracking3

import android.app.Notification
import android.os.Handler
import app.auth.DefaultEventSink
import app.journey.state.JourneyStateManager
import app.station.StationProvider
import app.tracking.TrackingCoordinator
import app.tracking4.FlushingScheduler
import com.zalririx.sdk.api.services.CheckoutWarningListener
import com.zalririx.sdk.api.services.tracking.JourneyTracking
import com.zalririx.sdk.api.services.tracking.domain.CheckInParams
import com.zalririx.sdk.api.utils.LocationPermissionChecker
import com.zalririx.sdk.internal.domains.AbstractCheckInStationSource
import com.zalririx.sdk.internal.domains.Log
import com.zalririx.sdk.internal.services.tracking.TrackersManagerImpl
import compatibility.CompatibilityChecker
import connectivity.ConnectivityMonitor
import telberio.PositionListenerImpl as CheckInPositionListener
import telberio.JourneyTrackerListener as CheckoutWarningHandler
import telberio.AuthStateListener as CompatibilityHandler
import telberio.CompatibilityListener as CompatibilityStatusListener
import telberio.ConnectivityEventListener as ConnectivityEvents
import telberio.LifeCycleMonitor as JourneyTrackerPositionHandler
import telberio.PostStateOperations as PositionController
import telberio.AuthJourneyController as StateController
import telberio.PositionStatusMonitor as TrackersStatusView
import telberio.WarningManager
import telberio.SavingModePowerListener as WarningManagerCallbacks
import logging2.LogSink
import app.tracking.events.LifeCycleMonitor
import app.tracking.events.PowerMonitor
import motion.IdleReasonListener
import position.PositionMonitor
import servertime.ClockInfoMonitor
import app.auth.sms.SessionAuthListener as CompatibilityStateHandler
import timing.TrackingTimer
import wallclock.WallClock
import tracking.data.CheckInWithPositionsParams

/**
 * All collaborators are built once in init; constructor arguments are kept as fields only where
 * later methods use them.
 */
class JourneyTrackingImpl(
    tracker: TrackerImpl,
    stationProvider: StationProvider,
    positionMonitor: PositionMonitor,
    connectivityMonitor: ConnectivityMonitor,
    lifeCycleMonitor: LifeCycleMonitor,
    compatibilityChecker: CompatibilityChecker,
    serverClock: TrackingTimer,
    powerMonitor: PowerMonitor,
    clockInfoMonitor: ClockInfoMonitor,
    logService: LogSink,
    mainLoopHandler: Handler,
    trackingIdleBroadcast: IdleReasonListener,
    locationPermissionChecker: LocationPermissionChecker,
    warningManager: WarningManager,
    trackerActiveMonitor: TrackerActiveMonitor,
    trackersManagerImpl: TrackersManagerImpl,
    flushingScheduler: FlushingScheduler
) : JourneyTracking {

    /**
     * The client's state listener, where null means the monitors should be stopped.
     * setStateListener compares it by identity, so passing the same instance again does not
     * restart the monitors.
     */
    private var listener: JourneyTracking.Listener? = null

    private val tracker = tracker
    private var connectivityMonitor = connectivityMonitor
    private var lifeCycleMonitor = lifeCycleMonitor
    private var powerMonitor = powerMonitor
    private val clockInfoMonitor = clockInfoMonitor
    private val logService = logService
    private val warningManager = warningManager

    /**
     * Central coordinator whose listener slots are filled in init; its wall clock obtains the time
     * through DefaultEventSink each time it is asked.
     */
    private var trackingController = TrackingCoordinator(
        wallClock = WallClock { DefaultEventSink.INSTANCE.now() },
        tracker = tracker,
        stationProvider = stationProvider,
        positionMonitor = positionMonitor,
        connectivityMonitor = connectivityMonitor,
        lifeCycleMonitor = lifeCycleMonitor,
        powerMonitor = powerMonitor,
        clockInfoMonitor = clockInfoMonitor,
        compatibilityChecker = compatibilityChecker,
        serverClock = serverClock,
        logService = logService,
        mainLoopHandler = mainLoopHandler,
        trackingIdleBroadcast = trackingIdleBroadcast
    )
    /**
     * Every handler created in init receives this same instance, and so does trackerActiveMonitor,
     * so all of them observe one journey state. The private setter lets outside code read it but
     * not replace it.
     */
    var journeyStateManager = JourneyStateManager(
        trackingController,
        logService,
        mainLoopHandler,
        flushingScheduler
    )
        private set

    private val positionHandler: JourneyTrackerPositionHandler
    private val compatibilityHandler: CompatibilityHandler
    private val stateHandler: ConnectivityEvents
    val checkoutWarningHandler: CheckoutWarningHandler
    private val warningManagerHandler: WarningManagerCallbacks
    private val trackersHandler: TrackersStatusView

    /**
     * Order matters here: the handlers need trackingController and journeyStateManager, which the
     * property initializers above have already created. Each handler must also exist before it is
     * assigned to a listener slot below.
     */
    init {
        trackerActiveMonitor.journeyStateManager = journeyStateManager
        positionHandler = JourneyTrackerPositionHandler(positionMonitor, journeyStateManager)
        val compatibilityStatusListener = CompatibilityStatusListener(trackingController, journeyStateManager, warningManager)
        val positionListener = CheckInPositionListener(trackingController, journeyStateManager)
        checkoutWarningHandler = CheckoutWarningHandler(trackingController, journeyStateManager, locationPermissionChecker)
        compatibilityHandler = CompatibilityHandler(trackingController, journeyStateManager, compatibilityChecker)
        trackersHandler = TrackersStatusView(trackingController, journeyStateManager, locationPermissionChecker, trackersManagerImpl)
        // Stays registered for the object's lifetime, unlike the connectivity, lifecycle and power
        // handlers, which startMonitors and stopMonitors switch on and off.
        positionMonitor.addStatusListener(trackersHandler)
        val stateController = StateController(trackingController, journeyStateManager)
        stateHandler = ConnectivityEvents(trackingController, journeyStateManager, compatibilityChecker, logService)
        warningManagerHandler = WarningManagerCallbacks(warningManager, logService)
        val positionController = PositionController(trackingController, journeyStateManager)

        // Routes coordinator callbacks to the handlers. positionListener must remain a
        // CheckInPositionListener, because checkIn casts it to that type.
        trackingController.connectivityListener = stateHandler
        trackingController.positionListener = positionListener
        trackingController.statusListener = warningManagerHandler
        trackingController.connectivityListener = stateHandler
        trackingController.stationListener = stateController
        trackingController.trackingStateListener = checkoutWarningHandler
        trackingController.routeListener = positionController
        trackingController.powerListener = positionHandler
        // checkoutWarningHandler serves both as the coordinator's tracking-state listener and as
        // the tracker's own listener.
        tracker.setListener(checkoutWarningHandler)

        compatibilityChecker.addListener(compatibilityStatusListener)

        // Reads the listener field at each callback, so warnings go to whichever listener is set
        // at that moment and are dropped while it is null.
        warningManager.listener = WarningManager.WarningListener { warnings -> listener?.onWarningsChanged(warnings.toList()) }
    }

    /**
     * Registers the three handlers whose events only matter while a client is listening;
     * setStateListener calls this when a new non-null listener arrives.
     */
    private fun startMonitors() {
        Log.create(Log.Level.debug, LOG_TAG, "startMonitors").apply { logService.write(this) }
        connectivityMonitor.register(stateHandler)
        lifeCycleMonitor.register(positionHandler)
        powerMonitor.addListener(warningManagerHandler)
    }

    /**
     * Mirror of startMonitors: it removes the same three handlers from the same monitors.
     */
    private fun stopMonitors() {
        Log.create(Log.Level.debug, LOG_TAG, "stopMonitors").apply { logService.write(this) }
        connectivityMonitor.unregister(stateHandler)
        lifeCycleMonitor.unregister(positionHandler)
        powerMonitor.removeListener(warningManagerHandler)
    }

    /**
     * Each failed guard logs a warning, reports a not-ready reason through journeyStateManager and
     * returns without changing state. Only a null station result maps to LOADING_STATIONS. An
     * empty result, a missing check-in source and a missing position listener all map to
     * NO_NEARBY_STATION.
     */
    @Throws(IllegalStateException::class)
    override fun checkIn(params: CheckInParams) {
        // Null is treated as stations not yet loaded, and an empty result as no station nearby.
        val stations = trackingController.getFreshLastPosition()

        if (stations == null) {
            Log.create(Log.Level.warn, LOG_TAG, "checkIn() check in attempt with null stations").apply { logService.write(this) }
            journeyStateManager.requestNotReadyReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS)
            return
        }

        if (stations.isEmpty()) {
            Log.create(Log.Level.warn, LOG_TAG, "checkIn() check in attempt with empty list of stations").apply { logService.write(this) }
            journeyStateManager.requestNotReadyReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION)
            return
        }

        // Looks up a check-in source for the user's chosen start station; a null result rejects
        // the attempt.
        val checkInStationSource: AbstractCheckInStationSource? =
            trackingController.stationProvider.findCheckInSource(params.selectedStartStation)
        if (checkInStationSource == null) {
            Log.create(Log.Level.warn, LOG_TAG, "checkIn() check in attempt without check in station source").apply { logService.write(this) }
            journeyStateManager.requestNotReadyReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION)
            return
        }

        val positionListener = trackingController.positionListener
        if (positionListener == null) {
            Log.create(Log.Level.warn, LOG_TAG, "checkIn() check in attempt without position listener").apply { logService.write(this) }
            journeyStateManager.requestNotReadyReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION)
            return
        }

        // The nearest start station is the first entry of getStations(), read after the isEmpty
        // check above. The position events are those already collected by the coordinator's
        // position listener.
        val checkInWithPositionsParams = CheckInWithPositionsParams(
            communityId         = params.communityId,
            selectedStartStation= params.selectedStartStation,
            nearestStartStation = stations.getStations()[0],
            ticketSettings      = params.ticketSettings,
            positionEvents      = (positionListener as CheckInPositionListener).getPositionEvents(),
            checkInStationSource= checkInStationSource,
            beOutEnabled        = params.beOutEnabled,
            externalData        = params.externalData
        )

        // Every check has passed, so the state manager moves into checking-in with the assembled
        // parameters.
        journeyStateManager.setStateToCheckingIn(checkInWithPositionsParams)
    }

    /**
     * These are the State constants of the states that count as an active tracker, so a new such
     * state must be added here.
     */
    override fun hasActiveTracker(): Boolean {
        // Compares the state's value against five constants; every other value yields false.
        val trackingState: JourneyTracking.State = journeyStateManager.getState()
        // Values of the states that count as an active tracker
        return trackingState.value == JourneyTracking.State.CHECKING_IN
                || trackingState.value == JourneyTracking.State.TRACKING
                || trackingState.value == JourneyTracking.State.TRACKING_IDLE
                || trackingState.value == JourneyTracking.State.CHECKING_OUT
                || trackingState.value == JourneyTracking.State.CLOSING
    }

    /**
     * Trace: the first call with listener A stores A, hands it to the coordinator, starts the
     * monitors and pushes the state. A second call with A skips that block and only pushes the
     * state. A call with null clears the field and stops the monitors.
     */
    override fun setStateListener(listener: JourneyTracking.Listener?) {
        if (this.listener !== listener) {
            this.listener = listener

            if (listener != null) {
                trackingController.journeyListener = listener

                startMonitors()
            }
        }

        // Runs even when the listener is unchanged. Passing null while the listener is already
        // null therefore calls stopMonitors again.
        if (this.listener != null) {
            notifyState()
        } else {
            stopMonitors()
        }
    }

    /**
     * Exposes the compatibility handler built in init under the CompatibilityStateHandler type.
     */
    val compatibilityStateHandler: CompatibilityStateHandler
        get() = compatibilityHandler

    /**
     * Delegates straight to the tracker without going through journeyStateManager; force is passed
     * unchanged.
     */
    @Throws(IllegalStateException::class)
    override fun checkOut(force: Boolean) {
        tracker.checkOut(force)
    }

    /**
     * toList builds a new list, so the caller receives a list separate from the one copyWarnings
     * returns.
     */
    override fun getWarnings(): List<JourneyTracking.Warning> {
        return warningManager.copyWarnings().toList()
    }

    /**
     * Re-sends the state manager's current state; setStateListener calls this whenever a non-null
     * listener is set.
     */
    override fun notifyState() {
        journeyStateManager.notifyCurrentState()
    }

    /**
     * A null listener is forwarded to the handler as it is.
     */
    override fun setCheckoutWarningListener(listener: CheckoutWarningListener?) {
        checkoutWarningHandler.setCheckoutWarningListener(listener)
    }

    override fun setServiceNotification(notification: Notification) {
        tracker.setServiceNotification(notification)
    }

    /**
     * LOG_TAG tags every log entry this class writes.
     */
    companion object {
        private val LOG_TAG = "TelbeRioImpl"
    }
}
