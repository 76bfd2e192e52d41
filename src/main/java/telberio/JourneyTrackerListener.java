/*
 * Turns tracker events into journey state changes on a shared JourneyStateManager.
 * onTrackerStateChanged dispatches on the tracker state: CHECK_IN recomputes readiness from
 * position accuracy, connectivity and airplane mode, and TRACKING chooses between tracking and
 * tracking idle. CHECKOUT and CLOSING move the journey only from listed states, and CLOSED closes
 * it. Tracker errors are mapped by error code to a not-ready reason or to closing, and checkout
 * warnings are forwarded to an optional listener. Each handler reads the current state value
 * before acting, so the effect of an event depends on the state it arrives in, and each handled
 * event is logged through the coordinator's log sink.
 */
package telberio;

import app.error.ApiException;
import app.journey.state.JourneyStateManager;
import app.tracking.TrackingCoordinator;
import com.zalririx.sdk.api.services.CheckoutWarningListener;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.CheckingOutReason;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.NotReadyReason;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.State;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.TrackingIdleReason;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.internal.domains.ConnectivityEvent.Connection;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.TrackerWarning;
import logging2.LogSink;
import listeners.TrackerEventListener;
import tracking.data.TrackerData;
import connectivity.ConnectivityMonitor;

import java.util.EnumSet;

/**
 * Keeps no journey state of its own: every decision reads the state manager, and the only field
 * changed after construction is the checkout warning listener.
 */
public class JourneyTrackerListener implements TrackerEventListener {
    private final TrackingCoordinator services;
    private final JourneyStateManager journeyState;
    private final LogSink logger;
    private final ConnectivityMonitor connectivity;
    private LocationPermissionChecker locationPermissionChecker;

    /**
     * Null until setCheckoutWarningListener is called; while it is null, checkout warnings are
     * only logged.
     */
    private CheckoutWarningListener checkoutWarningListener;

    public JourneyTrackerListener(
            final TrackingCoordinator trackingCoordinator,
            final JourneyStateManager journeyStateManager,
            final LocationPermissionChecker locationPermissionChecker
    ) {
        this.services = trackingCoordinator;
        this.journeyState = journeyStateManager;
        // The log sink and connectivity monitor are read from the coordinator once, here, and the
        // same references are used for the listener's lifetime.
        this.logger = this.services.getLogService();
        this.connectivity = this.services.getConnectivityMonitor();
        this.locationPermissionChecker = locationPermissionChecker;
    }

    /**
     * Check the status of tracker in CHECK_IN mode. Update readiness of JourneyTracking according
     * to
     * status results.
     */
    private void checkInReadiness() {
        // Readiness is only recomputed while the state value is SYNC; any other state is left alone.
        if (journeyState.getState().getValue() == State.SYNC) {
            // A fresh set is built on each call, so reasons from an earlier NOT_READY state are
            // not carried over; the result reflects only the checks below.
            final EnumSet<NotReadyReason> notReadyReasons = EnumSet.noneOf(NotReadyReason.class);

            // The checks are independent and their reasons accumulate. For example, an inaccurate
            // position with airplane mode on yields LOCATION_SERVICES_WRONG_ACCURACY and
            // AIRPLANE_MODE_ENABLED, and with no connection as well, CONNECTIVITY as a third
            // reason.
            if (!services.getPositionMonitor().isAccurate()) {
                notReadyReasons.add(NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
            }
            Connection connection = connectivity.getConnection();
            // A null connection counts the same as no connection.
            if (connection == null || !connection.hasConnection()) {
                notReadyReasons.add(NotReadyReason.CONNECTIVITY);
            } else {
                notReadyReasons.remove(NotReadyReason.CONNECTIVITY);
            }
            if (connectivity.isAirplaneModeOn()) {
                notReadyReasons.add(NotReadyReason.AIRPLANE_MODE_ENABLED);
            }

            // With no reason the journey is asked to become ready; otherwise it becomes NOT_READY
            // with exactly the reasons collected here.
            if (notReadyReasons.isEmpty()) {
                journeyState.requestReadyState();
            } else {
                journeyState.setStateToNotReady(notReadyReasons);
            }
        }
    }

    /**
     * The reasons come from the tracker update and are passed on unchanged. Because CHECKING_OUT
     * is among the accepted states, a checkout update that arrives while already checking out
     * passes the new reasons again.
     */
    private void handleCheckout(EnumSet<CheckingOutReason> reason) {
        logger.write(Log.create(Log.Level.debug,
                "TelbeRio#TrackerListenerImpl",
                "trackerIsCheckingOut() -> " + reason
        ));

        // Only SYNC, TRACKING and CHECKING_OUT move to checking out; tracker updates in other states are
        // ignored.
        switch (journeyState.getState().getValue()) {
            case State.SYNC:
            case State.TRACKING:
            case State.CHECKING_OUT:
                journeyState.setStateToCheckingOut(reason);
                break;
        }
    }

    private void handleClosing() {
        logger.write(Log.create(Log.Level.debug,
                "TelbeRio#TrackerListenerImpl",
                "trackerIsClosing()"
        ));

        // TRACKING_IDLE may also move to closing, in addition to the states that may move to checking
        // out.
        switch (journeyState.getState().getValue()) {
            case State.SYNC:
            case State.TRACKING:
            case State.TRACKING_IDLE:
            case State.CHECKING_OUT:
                journeyState.setStateToClosing();
                break;
        }
    }

    @Override
    public void onTrackerStateChanged(Tracker source, TrackerData update, TrackerState trackerState) {
        logger.write(Log.create(Log.Level.debug,
                "TelbeRio#TrackerListenerImpl#onTrackerStateChanged",
                "onUpdate() -> " + "trackerState=" + trackerState.name() + " trackerId=" + update
                        .getId()
        ));
        // CHECKOUT reads the update's checkout reasons, TRACKING and CLOSED use the source
        // tracker, and CHECK_IN and CLOSING depend only on the current journey state and services.
        switch (trackerState) {
            case CHECK_IN:
                checkInReadiness();
                break;
            case TRACKING:
                handleTracking(source);
                break;
            case CHECKOUT:
                handleCheckout(update.getCheckingOutReasons());
                break;
            case CLOSING:
                handleClosing();
                break;
            case CLOSED:
                handleClosed(source.getTrackerId());
            default:
                break;
        }
    }

    @Override
    public void onTrackerWarning(TrackerWarning warning) {
        logger.write(Log.create(Log.Level.debug,
                "TelbeRio#TrackerListenerImpl",
                "onWarning() ->" + warning.name()
        ));

        // Only CHECKOUT_WARNING is acted on; other warnings are logged above and otherwise
        // ignored.
        switch (warning) {
            case CHECKOUT_WARNING:
                if (checkoutWarningListener != null) {
                    checkoutWarningListener.onCheckoutWarning();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTrackerError(Tracker source, ApiException ex) {
        // A missing source or tracker id is still handled, with a null id, so error codes that do
        // not need the id still update readiness.
        if (source == null || source.getTrackerId() == null) {
            logger.write(Log.create(Log.Level.error,
                    "TelbeRio#TrackerListenerImpl",
                    "onError() -> source == null || source.getTrackerId() == null"
            ));
            handleTrackerError(ex, null);
        } else {
            logger.write(Log.create(Log.Level.error,
                    "TelbeRio#TrackerListenerImpl",
                    "onError() -> trackerId=" + source.getTrackerId()
            ));
            handleTrackerError(ex, source.getTrackerId());
        }
    }

    void handleTrackerError(final ApiException ex, final TrackerId trackerId) {
        // The state is read once, before the switch, so every branch compares against the state as
        // it was when the error arrived.
        final State state = journeyState.getState();

        final ApiException.ErrorCode error = ex.getErrorCode();
        // The error is logged with the exception attached before any state change, including for
        // codes that change nothing.
        logger.write(Log.create(Log.Level.error,
                "TelbeRio#TrackerListenerImpl#trackerError",
                "TrackerExceptionType: type=" + error + " Message=" + ex.getMessage(),
                ex
        ));

        // Connection, mismatch and station errors only change readiness while the state value is
        // CHECKING_IN. Server, display, user and elsewhere errors apply in any state.
        switch (error) {
            case CONNECTION_TIMEOUT:
            case NO_CONNECTION:
                if (state.getValue() == State.CHECKING_IN) {
                    journeyState.requestNotReadyReasons(NotReadyReason.CONNECTIVITY);
                }
                break;
            case COMMUNITY_MISMATCH:
                if (state.getValue() == State.CHECKING_IN) {
                    logger.write(Log.create(Log.Level.debug,
                            "TelbeRio#TrackerListenerImpl#trackerError",
                            String.format(
                                    "From: %s To: %s",
                                    state.getClass().getSimpleName(),
                                    "TEMPORARY_FAILURE"
                            )
                    ));
                    journeyState.requestNotReadyReasons(NotReadyReason.SERVER_FAILURE);
                }
                break;
            case ENTITY_NOT_FOUND:
            case NOT_FOUND:
                // Not-found errors are ignored while the state value is SYNC, NOT_READY or READY.
                switch (state.getValue()) {
                    case State.SYNC:
                    case State.NOT_READY:
                    case State.READY:
                        break;
                    default:
                        journeyState.requestNotReadyReasons(NotReadyReason.SERVER_FAILURE);
                        break;
                }
                break;
            case INTERNAL:
            case UNKNOWN_API_ERROR:
                journeyState.requestNotReadyReasons(NotReadyReason.SERVER_FAILURE);
                break;
            case STATION_NOT_FOUND:
                if (state.getValue() == State.CHECKING_IN) {
                    journeyState.requestNotReadyReasons(NotReadyReason.NO_NEARBY_STATION);
                }
                break;
            case TRACKER_NOT_ACTIVE:
                // TRACKER_NOT_ACTIVE closes the journey for the given tracker. With a null id, as
                // when onTrackerError receives no source or no tracker id, nothing changes.
                if (trackerId != null) {
                    journeyState.setStateToClosed(trackerId);
                }
                break;
            // Each of these four codes maps to its own matching reason, with no check of the
            // current state.
            case UNABLE_TO_DISPLAY:
                journeyState.requestNotReadyReasons(NotReadyReason.UNABLE_TO_DISPLAY_TICKET);
                break;
            case USER_INFO_REQUIRED:
                journeyState.requestNotReadyReasons(NotReadyReason.MISSING_USER_DATA);
                break;
            case USER_INSOLVENT:
                journeyState.requestNotReadyReasons(NotReadyReason.USER_INSOLVENT);
                break;
            case TRACKING_ELSEWHERE:
                journeyState.requestNotReadyReasons(NotReadyReason.TRACKING_ELSEWHERE);
                break;
            // Any other error code leaves the journey state unchanged and is only logged.
            default:
                break;
        }
    }

    void handleTracking(final Tracker tracker) {
        PositionProviderStatus positionStatus = services.getPositionStatus();
        // Tracking goes idle only when the state is neither SYNC nor CHECKING_IN and the position status or
        // airplane mode blocks tracking: idle may not follow SYNC or CHECKING_IN, so a tracker that
        // starts while the position provider (re)starts on another thread would be dropped there
        // and the journey left checking in; it tracks first, and goes idle from TRACKING.
        int state = journeyState.getState().getValue();
        if (state != State.SYNC && state != State.CHECKING_IN && journeyState.isBlockingStatus(
                positionStatus,
                connectivity.isAirplaneModeOn()
        )) {
            // LOCATION_SERVICE_NOT_AVAILABLE is present whenever the journey goes idle. EnumSet.of
            // returns a modifiable set, so the permission reason can be added to it below.
            EnumSet<TrackingIdleReason> enumSet =
                    EnumSet.of(TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
            // Coarse permission without fine permission adds the accuracy-permission reason. For
            // example, coarse granted and fine denied gives both reasons, while both granted, or
            // coarse denied, leaves only LOCATION_SERVICE_NOT_AVAILABLE.
            if (locationPermissionChecker.hasCoarseLocationPermission()
                    && !locationPermissionChecker.hasFineLocationPermission()) {
                enumSet.add(TrackingIdleReason.LOCATION_SERVICES_INSUFFICIENT_ACCURACY_PERMISSION);
            }
            journeyState.setStateToTrackingIdle(enumSet);
        } else {
            // Otherwise the journey moves to tracking with this tracker; this is the outcome
            // whenever the state is SYNC or CHECKING_IN.
            journeyState.setStateToTracking(tracker);
        }
    }

    /**
     * The id comes from the source tracker; a TRACKER_NOT_ACTIVE error with a known id ends in the
     * same setStateToClosed call.
     */
    private void handleClosed(TrackerId trackerId) {
        journeyState.setStateToClosed(trackerId);
    }

    /**
     * Replaces any earlier listener; passing null stops checkout warnings from being forwarded.
     */
    public void setCheckoutWarningListener(CheckoutWarningListener checkoutWarningListener) {
        this.checkoutWarningListener = checkoutWarningListener;
    }
}
