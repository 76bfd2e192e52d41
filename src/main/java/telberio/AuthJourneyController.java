package telberio;

import app.error.ServiceException;
import app.journey.state.HasNotReadyReasons;
import app.journey.state.JourneyStateManager;
import app.station.AuthStateChange;
import app.station.StationListener;
import app.tracking.TrackingCoordinator;
import com.zalririx.sdk.api.services.authentication.AuthState;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.NotReadyReason;
import com.zalririx.sdk.api.services.tracking.JourneyTracking.State;

import java.util.EnumSet;

/**
 * Listens to authentication and station availability changes and reflects them on
 * the journey tracking state.
 */
public class AuthJourneyController implements StationListener {

    private final TrackingCoordinator auth;
    private final JourneyStateManager journey;

    public AuthJourneyController(final TrackingCoordinator auth, final JourneyStateManager journey) {
        this.auth = auth;
        this.journey = journey;
    }

    /**
     * Adds SERVER_FAILURE to the journey state after a service error, but only while authorized;
     * otherwise the journey is asked to resynchronise its state instead.
     */
    private void refreshNotReadyReasons() {
        final AuthState authState = auth.getAuthState();
        final State state = journey.getState();
        if (authState == AuthState.AUTHORIZED) {
            switch (state.getValue()) {
                case State.NOT_READY: {
                    // The cast relies on NOT_READY only ever being reported by a state that carries
                    // not-ready reasons.
                    HasNotReadyReasons currentNotReady = (HasNotReadyReasons) state;
                    // A copy of the current state's reasons is changed before being passed back,
                    // so the set held by the current state stays as it is.
                    EnumSet<NotReadyReason> notReadyReasons = EnumSet.copyOf(currentNotReady.getReasons());
                    if (!notReadyReasons.contains(NotReadyReason.SERVER_FAILURE)) {
                        notReadyReasons.add(NotReadyReason.SERVER_FAILURE);
                    }
                    journey.setStateToNotReady(notReadyReasons);
                    break;
                }
                case State.READY: {
                    journey.requestNotReadyReasons(NotReadyReason.SERVER_FAILURE);
                    break;
                }
                default:
                    break;
            }
        } else {
            // When not authorized no reason is added; the state manager recomputes the state
            // itself.
            journey.requestSyncState();
        }
    }

    @Override
    public void onAnalyticsEvent(ServiceException exception) {
        // The last position is dropped before the reasons are refreshed, so stations that the failed
        // request could not confirm are not used; while authorized, the refresh records the error as
        // SERVER_FAILURE.
        auth.clearLastPosition();
        refreshNotReadyReasons();
    }

    @Override
    public void onStationsChanged(AuthStateChange change) {
        // The position is stored first so the readiness check below reads the auth state after
        // this change.
        auth.setLastPosition(change);
        updateJourneyReadiness(auth.getAuthState());
    }

    /**
     * Clears the station, coverage, loading, server and connectivity reasons and keeps any others.
     * With no other reasons, or a state other than NOT_READY, the journey becomes ready. Nothing happens
     * unless authorized.
     */
    void updateJourneyReadiness(final AuthState authState) {
        if (authState == AuthState.AUTHORIZED) {
            State state = journey.getState();
            EnumSet<NotReadyReason> reasons = EnumSet.noneOf(NotReadyReason.class);
            switch (state.getValue()) {
                case State.NOT_READY:
                    // A copy is made so removing reasons does not change the set held by the
                    // current state.
                    reasons.addAll(((HasNotReadyReasons) state).getReasons());
                    reasons.removeAll(EnumSet.of(
                            NotReadyReason.NO_NEARBY_STATION,
                            NotReadyReason.NOT_IN_COVERAGE_AREA,
                            NotReadyReason.LOADING_STATIONS,
                            NotReadyReason.SERVER_FAILURE,
                            NotReadyReason.CONNECTIVITY
                    ));
                    break;
                default:
                    break;
            }
            if (reasons.isEmpty()) {
                journey.requestReadyState();
            } else {
                journey.setStateToNotReady(reasons);
            }
        }
    }
}
