/*
 * Creates a new instance of one journey state per call, passing along the reasons, stations,
 * tracker id or check-in parameters that state carries. JourneyStateManager builds every state it
 * enters through this class, and its package-private constructor accepts another factory in place
 * of the default.
 */
package app.journey.state;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import java.util.EnumSet;

import geometry.PolygonSet;
import tracking.data.CheckInWithPositionsParams;

public class StateFactory {

    /**
     * CheckingInState has only a no-argument constructor, so the parameters are set afterwards
     * with withCheckIn.
     */
    public JourneyState checkingIn(CheckInWithPositionsParams params) {
        CheckingInState state = new CheckingInState();
        state.withCheckIn(params);
        return state;
    }

    public JourneyState closing() {
        return new ClosingState();
    }

    public JourneyState closed(TrackerId trackerId) {
        return new ClosedState(trackerId);
    }

    public JourneyState checkingOut(EnumSet<JourneyTracking.CheckingOutReason> reasons) {
        return new CheckingOutState(reasons);
    }

    public JourneyState ready(PolygonSet<Station> polygonSet) {
        return new ReadyState(polygonSet);
    }

    public JourneyState sync() {
        return new SyncState();
    }

    public JourneyState notReady(EnumSet<JourneyTracking.NotReadyReason> reasons) {
        return new NotReadyState(reasons);
    }

    public JourneyState tracking() {
        return new TrackingJourneyState();
    }

    public JourneyState trackingIdle(EnumSet<JourneyTracking.TrackingIdleReason> reasons) {
        return new TrackingIdleState(reasons);
    }
}
