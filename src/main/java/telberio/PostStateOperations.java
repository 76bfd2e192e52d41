/*
 * Groups the operations that journey states perform around their transitions. These include adding
 * and removing listeners on monitors owned by the TrackingCoordinator, scheduling a delayed
 * tracker checkout on the main loop handler, and choosing the first state after start. Position
 * and station registration are guarded through compareAndSet on the coordinator's paused and
 * started flags, so each register and unregister pair acts once in each direction. The remaining
 * unregister methods remove their listener whenever one exists. The single checkout runnable is
 * shared by scheduleCheckoutTask and removeCheckoutTask, so removal cancels a pending checkout.
 */
package telberio;

import app.positioning.PositionListener;

import android.os.Handler;

import app.journey.state.JourneyStateManager;
import app.station.AuthStateChange;
import app.station.StationListener;
import app.station.StationProvider;
import app.tracking.TrackingCoordinator;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.adapters.json.CompatibilityRest;
import com.zalririx.sdk.internal.domains.Log;

import java.util.EnumSet;

import positioning.PositionMonitor;

import logging2.LogSink;

import tracking.data.TrackerData;

import compatibility.CompatibilityChecker;

import clockinfo.ClockInfoListener;
import connectivity.ConnectivityListener;

import app.tracking.events.LifeCycleListener;

/**
 * Handle registration/removal of post-state operations for states
 */
public class PostStateOperations {
    private final JourneyStateManager journeyController;
    private final TrackingCoordinator sdkContext;
    private final PositionMonitor stateHandler;
    private final Handler handler;
    private final StationProvider stationMonitor;
    private final LogSink logger;
    private final CompatibilityChecker notReadyHandler;

    public PostStateOperations(TrackingCoordinator sdkContext, JourneyStateManager journeyController) {
        this.journeyController = journeyController;
        this.sdkContext = sdkContext;
        this.stateHandler = sdkContext.getPositionMonitor();
        this.handler = sdkContext.getMainLoopHandler();
        this.stationMonitor = sdkContext.getStationProvider();
        this.logger = sdkContext.getLogService();
        this.notReadyHandler = sdkContext.getCompatibilityChecker();
    }

    /**
     * A null listener means nothing to register. The paused flag flips from false to true only
     * once, so repeated calls register the listener a single time until unregisterPositionMonitor
     * flips it back.
     */
    public void registerPositionMonitor() {
        PositionListener positionMonitor = sdkContext.getPositionListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "registerPositionMonitor: " + positionMonitor
        ));
        if (positionMonitor == null) {
            return;
        }
        if (sdkContext.getPausedFlag().compareAndSet(false, true)) {
            stateHandler.register(positionMonitor);
        }
    }

    /**
     * One shared instance: Handler.removeCallbacks matches runnables by identity, so
     * removeCheckoutTask can cancel only because this same object is posted.
     */
    private final Runnable checkOutTrackerRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                logger.write(Log.create(
                        Log.Level.debug,
                        "TelbeRio#PostStateOperationsManager#checkOutTrackerRunnable",
                        "TrackerState: " + sdkContext.getTracker().getTrackerState().name() + " to do closing()"
                ));
                JourneyTracking.State journeyState = journeyController.getState();
                // Closing happens only if the journey is still in TRACKING_IDLE when the delay ends.
                if (journeyState.getValue() == JourneyTracking.State.TRACKING_IDLE) {
                    sdkContext.getTracker().closeTracker();
                }
            } catch (Exception e) {
                logger.write(Log.create(
                        Log.Level.error,
                        "TelbeRio#PostStateOperationsManager#checkOutTrackerRunnable",
                        "TrackerState: " + sdkContext.getTracker().getTrackerState().name(),
                        e
                ));
                e.printStackTrace();
            }
        }
    };

    /**
     * Schedules the delayed checkout of the tracker.
     */
    public void scheduleCheckoutTask(Duration checkoutDelay) {
        logger.write(Log.create(Log.Level.debug, "TelbeRio#PostStateOperationsManager", "scheduleCheckoutTrackerTask()"));
        // Example: a delay of 0 ms or less schedules nothing, so no checkout happens at all rather
        // than an immediate one.
        if (checkoutDelay.toMillis() <= 0) {
            logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "scheduleCheckoutTrackerTask - delay is non-positive. Skipping scheduling."
            ));
        } else {
            handler.postDelayed(checkOutTrackerRunnable, checkoutDelay.toMillis());
        }
    }

    /**
     * Clears the compatibility status unless it is the latest one.
     */
    public void onNotReadyReasonsChanged(EnumSet<JourneyTracking.NotReadyReason> notReadyReasons) {
        if (this.notReadyHandler.getStatus() != CompatibilityRest.LATEST) {
            this.notReadyHandler.clear();
        }
    }

    public void registerStationProvider() {
        StationListener stationListener = sdkContext.getStationListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "registerStationProvider: " + stationListener
        ));
        // Returns early when the coordinator has no station listener; the started flag then allows
        // one addListener per unregister cycle.
        if (sdkContext.getStationListener() == null) {
            return;
        }
        if (sdkContext.getStartedFlag().compareAndSet(false, true)) {
            stationMonitor.addListener(sdkContext.getStationListener());
        }
    }

    public void removeCheckoutTask() {
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "removeCheckoutTrackerTask()"
        ));
        handler.removeCallbacks(checkOutTrackerRunnable);
    }

    /**
     * Installs fresh TrackerData on the tracker, then picks the first state in priority order:
     * compatibility error, then LOADING_STATIONS when no fresh position exists, then
     * NO_NEARBY_STATION, else ready. Only one reason is requested even if several apply; for
     * example, a compatibility error with no position yields only the compatibility reason.
     */
    public void checkInitialNotReadyState() {
        TrackerData trackerData = new TrackerData();
        sdkContext.getTracker().setTrackerData(trackerData);
        JourneyTracking.NotReadyReason reason = this.notReadyHandler.getStatus().toNotReadyReason();
        AuthStateChange position = sdkContext.getFreshLastPosition();
        if (reason != null) {
            this.journeyController.requestNotReadyReasons(reason);
        } else if (position == null) {
            this.journeyController.requestNotReadyReasons(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        } else if (position.isNoNearbyStation()) {
            this.journeyController.requestNotReadyReasons(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        } else {
            this.journeyController.requestReadyState();
        }
    }

    /**
     * Removes the listener from the clock info monitor; without a listener there is nothing to
     * remove.
     */
    public void unregisterClockInfoMonitor() {
        ClockInfoListener clockMonitor = sdkContext.getConnectivityInfo();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterClockInfoMonitor: " + clockMonitor
        ));
        if (clockMonitor == null) {
            return;
        }
        sdkContext.getClockInfoMonitor().removeListener(clockMonitor);
    }

    /**
     * Unlike the position and station methods, this removal uses no flag, so every call with a
     * listener present calls removeListener.
     */
    public void unregisterConnectivityMonitor() {
        ConnectivityListener connectivityMonitor = sdkContext.getConnectivityListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterConnectivityMonitor: " + connectivityMonitor
        ));
        if (connectivityMonitor == null) {
            return;
        }
        this.sdkContext.getConnectivityMonitor().removeListener(connectivityMonitor);
    }

    /**
     * The listener returned by getPowerListener is removed from the life cycle monitor, with no
     * flag guarding the call.
     */
    public void unregisterLifeCycleMonitor() {
        LifeCycleListener lifecycleMonitor = sdkContext.getPowerListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterLifeCycleMonitor: " + lifecycleMonitor
        ));
        if (lifecycleMonitor == null) {
            return;
        }
        this.sdkContext.getLifeCycleMonitor().removeListener(lifecycleMonitor);
    }

    public void unregisterPositionMonitor() {
        PositionListener positionMonitor = sdkContext.getPositionListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterPositionMonitor: " + positionMonitor
        ));
        if (positionMonitor == null) {
            return;
        }
        // Acts only while the paused flag is true, that is after a successful
        // registerPositionMonitor; a second call does nothing.
        if (sdkContext.getPausedFlag().compareAndSet(true, false)) {
            stateHandler.unregister(positionMonitor);
        }
    }

    /**
     * The listener from getStatusListener is also the source of the last power event used by
     * PositionStatusMonitor.
     */
    public void unregisterPowerMonitor() {
        SavingModePowerListener powerMonitor = sdkContext.getStatusListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterPowerMonitor: " + powerMonitor
        ));
        if (powerMonitor == null) {
            return;
        }
        sdkContext.getPowerMonitor().removeListener(powerMonitor);
    }

    public void unregisterStationProvider() {
        StationListener stationListener = sdkContext.getStationListener();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PostStateOperationsManager",
                "unregisterStationProvider: " + stationListener
        ));
        if (stationListener == null) {
            return;
        }
        // Mirrors registerStationProvider: the listener is removed only if the started flag was
        // true, and repeated calls do nothing.
        if (sdkContext.getStartedFlag().compareAndSet(true, false)) {
            stationMonitor.removeListener(stationListener);
        }
    }
}
