/*
 * Journey state used when tracking cannot start, holding one or more reasons. The listener
 * receives them through onNotReady, and the manager compares them to skip repeat transitions.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;

import java.util.EnumSet;

class NotReadyState extends JourneyState implements HasNotReadyReasons {
    EnumSet<JourneyTracking.NotReadyReason> reasons;

    NotReadyState(EnumSet<JourneyTracking.NotReadyReason> reasons) {
        this.reasons = reasons;
    }

    protected void activate() {
        super.activate();
        // With EXPIRED_CLIENT among the reasons, activation stops after removing the checkout
        // task. The reasons are not reported, and the position monitor and station provider are
        // not registered, so they stay as the previous state left them.
        if (!this.reasons.contains(JourneyTracking.NotReadyReason.EXPIRED_CLIENT)) {
            this.actions.onNotReadyReasonsChanged(this.reasons);
            this.actions.registerPositionMonitor();
            this.actions.registerStationProvider();
        }

    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onNotReady(this.reasons);
        }

    }

    public EnumSet<JourneyTracking.NotReadyReason> getReasons() {
        return this.reasons;
    }

    public String getName() {
        return "NOT_READY";
    }

    public int getValue() {
        return JourneyTracking.State.NOT_READY;
    }
}
