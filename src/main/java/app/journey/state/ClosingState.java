/*
 * Journey state while a tracker is being closed. Activation clears the checkout task and stops
 * position and station updates, and the listener, if present, gets onClosing. The manager enters
 * it only once the current tracker has an id.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;

class ClosingState extends JourneyState {
    ClosingState() {
    }

    protected void activate() {
        super.activate();
        this.actions.unregisterPositionMonitor();
        this.actions.unregisterStationProvider();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onClosing();
        }

    }

    public String getName() {
        return "CLOSING";
    }

    public int getValue() {
        return JourneyTracking.State.CLOSING;
    }
}
