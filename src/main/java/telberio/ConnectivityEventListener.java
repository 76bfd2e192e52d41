/*
 * Reacts to connectivity changes by moving the journey state between READY, NOT_READY,
 * TRACKING_IDLE and TRACKING. onConnectivityEvent logs each event and dispatches on the connection
 * type: none goes to onConnectivityGone, and wifi, other and cellular go to onConnectivityBack,
 * each with the flight-mode flag. Both handlers read the current state from the
 * JourneyStateManager and act only in the states they list. The NOT_READY paths edit a copy of the
 * state's reasons and hand the edited set back to the manager. When connectivity returns, the
 * compatibility checker may be cleared and the coordinator's position monitor may be restarted.
 */
package telberio;

import app.journey.state.HasNotReadyReasons;
import app.journey.state.JourneyStateManager;
import app.tracking.TrackingCoordinator;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.Log;

import java.util.EnumSet;

import logging2.LogSink;

import positioning.PositionMonitor;

import compatibility.CompatibilityChecker;

import connectivity.ConnectivityListener;

public class ConnectivityEventListener implements ConnectivityListener {
    private final TrackingCoordinator sdkContext;
    private final JourneyStateManager journeyController;
    private final LogSink logger;
    private final CompatibilityChecker notReadyHandler;

    public ConnectivityEventListener(
            TrackingCoordinator sdkContext,
            JourneyStateManager journeyController,
            CompatibilityChecker notReadyHandler,
            LogSink logger) {

        this.sdkContext = sdkContext;
        this.journeyController = journeyController;
        this.logger = logger;
        this.notReadyHandler = notReadyHandler;
    }

    /**
     * Copies the reasons into a fresh EnumSet so callers can add and remove entries without
     * changing the state's own set. The cast requires a state implementing HasNotReadyReasons, and
     * both callers pass it only NOT_READY states.
     */
    private EnumSet<JourneyTracking.NotReadyReason> getNotReadyReasons(JourneyTracking.State state) {
        EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
        notReadyReasons.addAll(((HasNotReadyReasons) state).getReasons());
        return notReadyReasons;
    }

    @Override
    public void onConnectivityEvent(ConnectivityEvent event) {
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#ConnectivityEventListener#onConnectivityEvent",
                "ConnectivityEvent: connection: " + event.connection + " flightMode: " + event.flightMode
        ));
        // A connection value without a case here is only logged.
        switch (event.connection) {
            case none:
                onConnectivityGone(event.flightMode);
                break;
            case wifi:
            case other:
            case cellular:
                onConnectivityBack(event.flightMode);
                break;
        }
    }

    /**
     * Called when the connection comes back; updates the journey state accordingly.
     */
    void onConnectivityBack(boolean flightMode) {
        JourneyTracking.State state = journeyController.getState();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#ConnectivityEventListener",
                "connectivityBack() state=" + state.getName()
        ));
        switch (state.getValue()) {
            // NOT_READY carries not-ready reasons; connectivity and server failure are dropped
            // since a connection exists again.
            case JourneyTracking.State.NOT_READY:
                // A non-null reason means the checker holds an error status, which is cleared now
                // that a connection exists.
                if (notReadyHandler.getStatus().toNotReadyReason() != null) {
                    notReadyHandler.clear();
                }

                EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = getNotReadyReasons(state);
                notReadyReasons.removeAll(EnumSet.of(
                        JourneyTracking.NotReadyReason.CONNECTIVITY,
                        JourneyTracking.NotReadyReason.SERVER_FAILURE
                ));

                // Example: reasons {CONNECTIVITY, AIRPLANE_MODE_ENABLED} with flight mode off lose
                // CONNECTIVITY above and then AIRPLANE_MODE_ENABLED here. The position monitor is
                // restarted, and the empty set leads to a ready request.
                if (flightMode) {
                    notReadyReasons.add(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
                } else {
                    boolean reasonRemoved = notReadyReasons.remove(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
                    if (reasonRemoved) {
                        // The monitor is stopped and started again only when the flight-mode
                        // reason actually leaves the set.
                        PositionMonitor stationProvider = sdkContext.getPositionMonitor();
                        stationProvider.stop();
                        stationProvider.start();
                    }
                }

                // An empty set means nothing blocks readiness any more; otherwise the reduced set
                // replaces the old reasons.
                if (notReadyReasons.isEmpty()) {
                    journeyController.requestReadyState();
                } else {
                    journeyController.setStateToNotReady(notReadyReasons);
                }

                break;

            // In TRACKING_IDLE, tracking resumes only if the position status and flight mode are not
            // blocking.
            case JourneyTracking.State.TRACKING_IDLE:
                // isBlockingStatus receives the last position status stored on the coordinator
                // together with the flight-mode flag; tracking resumes with the coordinator's
                // tracker.
                if (!journeyController.isBlockingStatus(sdkContext.getPositionStatus(), flightMode)) {
                    journeyController.setStateToTracking(sdkContext.getTracker());
                }
                break;
        }
    }

    /**
     * Called when the connection is lost; updates the journey state accordingly.
     */
    void onConnectivityGone(boolean flightMode) {
        JourneyTracking.State state = journeyController.getState();
        logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#ConnectivityEventListener",
                "connectivityGone() state=" + state.getName() + " flightMode=" + flightMode
        ));
        switch (state.getValue()) {
            // READY becomes not ready, with the flight-mode reason taking precedence over plain
            // loss of connectivity.
            case JourneyTracking.State.READY:
                if (flightMode) {
                    journeyController.requestNotReadyReasons(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
                } else {
                    journeyController.requestNotReadyReasons(JourneyTracking.NotReadyReason.CONNECTIVITY);
                }
                break;

            case JourneyTracking.State.NOT_READY:
                // A copy, so the add leaves the current state's own set untouched.
                EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = getNotReadyReasons(state);
                // add returns false when CONNECTIVITY is already present, so the state is replaced
                // only when the set actually grows.
                if (notReadyReasons.add(JourneyTracking.NotReadyReason.CONNECTIVITY)) {
                    journeyController.setStateToNotReady(notReadyReasons);
                }
                break;

            // In TRACKING only flight mode leads to tracking idle; plain loss of connectivity is
            // ignored here.
            case JourneyTracking.State.TRACKING:
                if (flightMode) {
                    journeyController.requestTrackingIdleReasons(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
                }
                break;
        }
    }

}
