/*
 * Journey state after a tracker closes. Activation clears the checkout task, stops position and
 * station updates, then runs checkInitialNotReadyState, and the listener is told onClosed with the
 * closed tracker's id.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;

import app.tracking.TrackingCoordinator;

class ClosedState extends JourneyState {
    final TrackerId trackerId;

    ClosedState(TrackerId trackerId) {
        this.trackerId = trackerId;
    }

    protected void activate() {
        super.activate();
        this.actions.unregisterPositionMonitor();
        this.actions.unregisterStationProvider();
        // Of the closing-side states, only CLOSED ends activation with an initial not-ready check.
        this.actions.checkInitialNotReadyState();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onClosed(this.trackerId);
        }

    }

    public String getName() {
        return "CLOSED";
    }

    public int getValue() {
        return JourneyTracking.State.CLOSED;
    }
}
