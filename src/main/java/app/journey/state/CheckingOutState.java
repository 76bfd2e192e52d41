/*
 * Journey state for a checkout in progress, carrying the set of reasons that led to it. Activation
 * clears the checkout task and stops position and station updates, and the listener receives the
 * same reasons through onCheckingOut.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;

import java.util.EnumSet;

class CheckingOutState extends JourneyState implements HasCheckingOutReasons {
    EnumSet<JourneyTracking.CheckingOutReason> reasons;

    CheckingOutState(EnumSet<JourneyTracking.CheckingOutReason> reasons) {
        this.reasons = reasons;
    }

    protected void activate() {
        super.activate();
        this.actions.unregisterPositionMonitor();
        this.actions.unregisterStationProvider();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onCheckingOut(this.reasons);
        }

    }

    /**
     * JourneyStateManager reads this when logging a transition to CHECKING_OUT; it returns the
     * stored set itself.
     */
    public EnumSet<JourneyTracking.CheckingOutReason> getReasons() {
        return this.reasons;
    }

    public String getName() {
        return "CHECKING_OUT";
    }

    public int getValue() {
        return JourneyTracking.State.CHECKING_OUT;
    }
}
