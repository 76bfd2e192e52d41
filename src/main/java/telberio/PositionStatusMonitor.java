/*
 * Translates position provider status changes into journey state transitions. onStatusChanged
 * stores the status on the TrackingCoordinator and then routes error statuses to
 * handleLocationError and ENABLED to handleReceivingPosition. In NOT_READY,
 * handleReceivingPosition rebuilds the whole reason set in updateNotReadyReasons from station,
 * accuracy, compatibility and connectivity readings. In TRACKING, a DISABLED status posts
 * trackingIdleRunnable on the main loop handler for two seconds later, and a later ENABLED status
 * removes it. Collaborators come from the coordinator once in the constructor; only the permission
 * checker and resolvable handler are passed in.
 */
package telberio;

import android.os.Handler;

import app.journey.state.HasNotReadyReasons;
import app.journey.state.JourneyState;
import app.journey.state.JourneyStateManager;
import app.station.AuthStateChange;
import app.tracking.TrackingCoordinator;
import app.tracking3.ResolvableHandler;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;
import com.zalririx.sdk.api.utils.LocationPermissionChecker;
import com.zalririx.sdk.internal.domains.ConnectivityEvent;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositionProviderStatus;
import com.zalririx.sdk.internal.domains.events.PowerEvent;
import com.google.android.gms.common.api.ResolvableApiException;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import positioning.PositionMonitor;
import app.positioning.PositionStatusListener;

import logging2.LogSink;

import tracking2.TrackingIdleNotifier;

import compatibility.CompatibilityChecker;

import connectivity.ConnectivityMonitor;

public class PositionStatusMonitor implements PositionStatusListener {

    private final TrackingCoordinator sdkContext;
    private final JourneyStateManager journeyController;
    private final LogSink logger;
    /**
     * Supplies the current connection and the flight-mode flag.
     */
    private final ConnectivityMonitor clockMonitor;
    private final Handler handler;
    private final CompatibilityChecker notReadyHandler;
    /**
     * Tracker taken at construction; handleReceivingPosition resumes tracking with it, while
     * trackingIdleRunnable asks the coordinator for its current tracker.
     */
    private final Tracker tracker;
    private final PositionMonitor stationHandler;

    private final LocationPermissionChecker permissionChecker;
    private ResolvableHandler resolvableHandler;

    public PositionStatusMonitor(
            TrackingCoordinator sdkContext,
            JourneyStateManager journeyController,
            LocationPermissionChecker permissionChecker,
            ResolvableHandler resolvableHandler) {
        this.sdkContext = sdkContext;
        this.journeyController = journeyController;
        this.logger = sdkContext.getLogService();
        this.clockMonitor = sdkContext.getConnectivityMonitor();
        this.handler = sdkContext.getMainLoopHandler();
        this.notReadyHandler = sdkContext.getCompatibilityChecker();
        this.tracker = sdkContext.getTracker();
        this.stationHandler = sdkContext.getPositionMonitor();
        this.permissionChecker = permissionChecker;
        this.resolvableHandler = resolvableHandler;
    }

    /**
     * Fresh EnumSet copy of the state's reasons. The cast requires a state implementing
     * HasNotReadyReasons, and both callers pass it only NOT_READY states.
     */
    private EnumSet<JourneyTracking.NotReadyReason> copyNotReadyReasons(JourneyTracking.State state) {
        EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);
        notReadyReasons.addAll(((HasNotReadyReasons) state).getReasons());
        return notReadyReasons;
    }

    /**
     * Runs for the ENABLED status. States other than NOT_READY and TRACKING_IDLE are left
     * unchanged, and TRACKING_IDLE also stays unchanged while flight mode is on.
     */
    private void handleReceivingPosition() {
        JourneyState state = journeyController.getState();
        logger.write(Log.create(
            Log.Level.debug,
            "TelbeRio#PositionMonitorStatusListener",
            "handleReceivingPosition() -> state=" + state.getName()
        ));

        boolean isAccuracyAppropriate = stationHandler.isAccurate();

        // In NOT_READY the reasons are recomputed; in TRACKING_IDLE the accuracy decides between idle and
        // tracking, unless in flight mode.
        if (JourneyTracking.State.NOT_READY == state.getValue()) {
            updateNotReadyReasons(state);
        } else if (JourneyTracking.State.TRACKING_IDLE == state.getValue() && !clockMonitor.isAirplaneModeOn()) {
            // Inaccurate positions keep the journey in tracking idle with the wrong-accuracy
            // reason; accurate ones resume tracking with the tracker captured at construction.
            if (!isAccuracyAppropriate) {
                journeyController.setStateToTrackingIdle(EnumSet.of(
                    JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY
                ));
            } else {
                journeyController.setStateToTracking(tracker);
            }
        }
    }

    /**
     * Recomputes NOT_READY reasons: the old transient reasons are dropped, then each check sets or
     * clears its own reason. Example: old {LOADING_STATIONS, LOCATION_SERVICES_WRONG_ACCURACY}
     * with a fresh position near a station, good accuracy, no flight mode, no compatibility error
     * and a connected network removes both reasons and requests ready.
     */
    private void updateNotReadyReasons(JourneyState state) {
        EnumSet<JourneyTracking.NotReadyReason> oldNotReadyReasons = copyNotReadyReasons(state);

        // keep only the non-transient reasons of the current state
        EnumSet<JourneyTracking.NotReadyReason> transient_ = JourneyTracking.NotReadyReason.getTransientNotReadyReasons();
        EnumSet<JourneyTracking.NotReadyReason> notReadyReasons = oldNotReadyReasons.clone();
        notReadyReasons.removeAll(transient_);

        AuthStateChange position = sdkContext.getFreshLastPosition();
        // A missing fresh position counts as stations still loading; noNearbyStation is read only
        // when a position exists, so no null position is dereferenced.
        boolean loadingStations = position == null;
        boolean noNearbyStation = !loadingStations && position.isNoNearbyStation();

        boolean isAccuracyAppropriate = stationHandler.isAccurate();
        JourneyTracking.NotReadyReason compatibilityError = notReadyHandler.getStatus().toNotReadyReason();
        ConnectivityEvent.Connection connection = clockMonitor.getConnection();
        boolean isFlightMode = clockMonitor.isAirplaneModeOn();

        if (isAccuracyAppropriate) {
            notReadyReasons.remove(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
        } else {
            notReadyReasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
        }

        if (isFlightMode) {
            notReadyReasons.add(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
        } else {
            notReadyReasons.remove(JourneyTracking.NotReadyReason.AIRPLANE_MODE_ENABLED);
        }

        if (loadingStations) {
            notReadyReasons.add(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        } else {
            notReadyReasons.remove(JourneyTracking.NotReadyReason.LOADING_STATIONS);
        }

        if (noNearbyStation) {
            notReadyReasons.add(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        } else {
            notReadyReasons.remove(JourneyTracking.NotReadyReason.NO_NEARBY_STATION);
        }

        // A non-transient compatibility error is always added; a transient one only when the old
        // reasons did not already contain it.
        if (compatibilityError != null && (!compatibilityError.isTransient() || !oldNotReadyReasons.contains(compatibilityError))) {
            notReadyReasons.add(compatibilityError);
        }

        // remove non-relevant not ready reasons
        notReadyReasons.remove(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE);
        notReadyReasons.remove(JourneyTracking.NotReadyReason.LOCATION_SERVICE_INSUFFICIENT_ACCURACY_PERMISSION);
        notReadyReasons.remove(JourneyTracking.NotReadyReason.STATION_LOOKUP_DISABLED);

        // A null connection adds nothing. CONNECTIVITY is only ever added here, never removed, so
        // an old CONNECTIVITY reason survives unless it is among the transient reasons.
        if (connection != null && !connection.hasConnection()) {
            notReadyReasons.add(JourneyTracking.NotReadyReason.CONNECTIVITY);
        }

        // An empty result asks the manager to go ready; otherwise the rebuilt set replaces the
        // state's reasons.
        if (notReadyReasons.isEmpty()) {
            journeyController.requestReadyState();
        } else {
            journeyController.setStateToNotReady(notReadyReasons);
        }
    }

    /**
     * Collects location errors from the status and the permission checks, then applies them
     * according to the current state.
     */
    private void handleLocationError(PositionProviderStatus status) {
        JourneyTracking.State state = journeyController.getState();
        logger.write(Log.create(
            Log.Level.debug,
            "TelbeRio#PositionMonitorStatusListener",
            "handleLocationError() state=" + state.getName() + " and status=" + status
        ));

        EnumSet<JourneyTracking.NotReadyReason> locationErrors = EnumSet.noneOf(JourneyTracking.NotReadyReason.class);

        if (!status.equals(PositionProviderStatus.DISABLED)) { // DISABLED status is handled below
            // Missing permissions or a disabled location manager make location unavailable;
            // coarse-only permission adds the accuracy-permission reason, and both reasons can
            // apply at once.
            if (!permissionChecker.hasAllLocationPermissions() || !permissionChecker.isLocationManagerEnabled()) {
                locationErrors.add(JourneyTracking.NotReadyReason.LOCATION_SERVICE_NOT_AVAILABLE);
            }
            if (permissionChecker.hasCoarseLocationPermission() && !permissionChecker.hasFineLocationPermission()) {
                locationErrors.add(JourneyTracking.NotReadyReason.LOCATION_SERVICE_INSUFFICIENT_ACCURACY_PERMISSION);
            }
        }

        // A DISABLED status adds a reason only when station lookup is disabled; otherwise it
        // contributes no location error.
        if (status.equals(PositionProviderStatus.DISABLED) && !stationHandler.isStationLookupEnabled()) {
            locationErrors.add(JourneyTracking.NotReadyReason.STATION_LOOKUP_DISABLED);
        }

        boolean isAccuracyAppropriate = stationHandler.isAccurate();
        switch (state.getValue()) {
            // NOT_READY merges the new errors into its existing reasons; READY below uses only the
            // new errors.
            case JourneyTracking.State.NOT_READY:
                EnumSet<JourneyTracking.NotReadyReason> reasons = copyNotReadyReasons(state);
                reasons.addAll(locationErrors);
                if (!isAccuracyAppropriate) {
                    reasons.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
                }
                // The state is left untouched only when the old reasons and the new errors are
                // both empty and accuracy is fine.
                if (!reasons.isEmpty()) {
                    journeyController.setStateToNotReady(reasons);
                }
                break;

            case JourneyTracking.State.READY:
                if (!isAccuracyAppropriate) {
                    locationErrors.add(JourneyTracking.NotReadyReason.LOCATION_SERVICES_WRONG_ACCURACY);
                }
                // With no errors and acceptable accuracy, READY stays as it is.
                if (!locationErrors.isEmpty()) {
                    journeyController.setStateToNotReady(locationErrors);
                }
                break;

            case JourneyTracking.State.TRACKING:
                // isBlockingStatus answers whether the status and flight mode block tracking; a
                // true result sends the journey towards tracking idle.
                boolean preconditionsMet = journeyController.isBlockingStatus(status, clockMonitor.isAirplaneModeOn());
                // The power listener may be absent, and then the power-saving branch is never
                // taken.
                SavingModePowerListener powerMonitor = sdkContext.getStatusListener();
                PowerEvent powerEvent = null;
                if (powerMonitor != null) {
                    powerEvent = powerMonitor.getLastPowerEvent();
                }
                if (preconditionsMet) {
                    // in power saving mode the idle reasons are posted explicitly
                    if (powerEvent != null && powerEvent.savingMode) {
                        // No state setter runs here; an event carrying both reason names is
                        // forwarded through the resolvable handler instead.
                        resolvableHandler.forwardEvent(TrackingIdleNotifier.factory.create(sdkContext.getServerClock(), Arrays.asList("POWER_SAVING_MODE_ENABLED", JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE.name())));
                    } else {
                        if (!isAccuracyAppropriate) {
                            journeyController.setStateToTrackingIdle(
                                EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY)
                            );
                        } else {
                            // With accuracy fine, the idle reason is location unavailable, plus
                            // the accuracy-permission reason when only coarse permission is
                            // granted.
                            EnumSet<JourneyTracking.TrackingIdleReason> trackingIdleReasons = EnumSet.of(
                                JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE
                            );

                            if (permissionChecker.hasCoarseLocationPermission() && !permissionChecker.hasFineLocationPermission()) {
                                trackingIdleReasons.add(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_INSUFFICIENT_ACCURACY_PERMISSION);
                            }

                            journeyController.setStateToTrackingIdle(trackingIdleReasons);
                        }
                    }

                    // for DISABLED, schedule the delayed runnable; it is cancelled once the provider is enabled again
                    if (PositionProviderStatus.DISABLED == status) {
                        // Fires after 2000 ms on the main loop handler. A repeated DISABLED status
                        // posts the same runnable again, and one removeCallbacks cancels all
                        // pending copies.
                        handler.postDelayed(trackingIdleRunnable, TimeUnit.SECONDS.toMillis(2));
                    }
                } else {
                    // When nothing blocks tracking, only bad accuracy moves it to idle; otherwise
                    // TRACKING is kept.
                    if (!isAccuracyAppropriate) {
                        journeyController.setStateToTrackingIdle(
                            EnumSet.of(JourneyTracking.TrackingIdleReason.LOCATION_SERVICES_WRONG_ACCURACY)
                        );
                    }
                }
                logger.write(Log.create(
                    Log.Level.debug,
                    "TelbeRio#PositionMonitorStatusListener",
                    "TRACKING -> isAccuracyAppropriate=" + isAccuracyAppropriate + " preconditionsMet=" + preconditionsMet
                ));
                break;

            // Other states, for example TRACKING_IDLE or CLOSED, are only logged.
            default:
                logger.write(Log.create(
                    Log.Level.warn,
                    "TelbeRio#PositionMonitorStatusListener",
                    "handleLocationError() do nothing! state=" + state.getName()
                ));
                break;
        }
    }

    /**
     * Posted with a delay on the main loop handler; its run restores tracking with the current
     * tracker once location is available again.
     */
    Runnable trackingIdleRunnable = new Runnable() {
        @Override
        public void run() {
            logger.write(Log.create(
                Log.Level.debug,
                "TelbeRio#PositionMonitorStatusListener#trackingIdleDelayedRunnable",
                "TrackerState: " + tracker.getTrackerState().name()
            ));
            // Tracking is restored only if every location permission is granted and the location
            // manager is enabled when the runnable fires; otherwise nothing happens and nothing is
            // rescheduled.
            if (permissionChecker.hasAllLocationPermissions() && permissionChecker.isLocationManagerEnabled()) {
                journeyController.setStateToTracking(sdkContext.getTracker());
            }
        }
    };

    @Override
    public void onStatusChanged(PositionProviderStatus status) {
        JourneyTracking.State state = journeyController.getState();
        logger.write(Log.create(
            Log.Level.debug,
            "TelbeRio#PositionMonitorStatusListener#onPositionStatusChanged",
            "PositionProviderStatus: " + status.name() + " JourneyState: " + state.getName()
        ));


        // The status is stored before dispatch, so later isBlockingStatus checks elsewhere, such
        // as in ConnectivityEventListener, use the latest value.
        sdkContext.setPositionStatus(status);
        // A status without a case is stored and logged but changes no state.
        switch (status) {
            case FAILED:
            case RESOLUTION_REQUIRED:
            case NO_PERMISSION:
            case DISABLED:
            case SETTINGS_CHANGE_UNAVAILABLE:
                handleLocationError(status);
                break;

            case ENABLED:
                handleReceivingPosition();
                // cancel the delayed call posted for the DISABLED status
                handler.removeCallbacks(trackingIdleRunnable);
                break;
        }
    }

    @Override
    public void onResolvableApiException(ResolvableApiException exception) {
        // Handled like a SETTINGS_CHANGE_UNAVAILABLE status, but that status is not stored on the
        // coordinator.
        handleLocationError(PositionProviderStatus.SETTINGS_CHANGE_UNAVAILABLE);
    }
}
