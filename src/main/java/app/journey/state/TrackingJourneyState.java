/*
 * Journey state for the tracking phase. Binding stores the coordinator's tracker. Activation turns
 * off position monitoring and station lookup through the inherited actions. Notification passes
 * the coordinator's tracker to its journey listener.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.api.services.tracking.Tracker;

import app.tracking.TrackingCoordinator;

/**
 * Active journey state; position and station lookup stop while tracking.
 */
class TrackingJourneyState extends JourneyState {
    Tracker tracker;

    TrackingJourneyState() {
    }

    protected void activate() {
        super.activate();
        // The superclass activation runs first, and the two unregister calls follow it.
        this.actions.unregisterPositionMonitor();
        this.actions.unregisterStationProvider();
    }

    /**
     * Nothing happens when the coordinator has no journey listener.
     */
    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            // Uses the coordinator's current tracker at notify time, not the one captured in bind.
            l.onTracking(context.getTracker());
        }

    }

    protected void bind(TrackingCoordinator context) {
        super.bind(context);
        // Captures the tracker during bind, before activate runs.
        this.tracker = context.getTracker();
    }

    public String getName() {
        return "TRACKING";
    }

    /**
     * The numeric value is the SDK's TRACKING constant, which getName pairs with the text label.
     */
    public int getValue() {
        return JourneyTracking.State.TRACKING;
    }
}
