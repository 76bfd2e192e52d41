/*
 * Journey state entered after a check-in is sent from READY. On activation it clears the pending
 * checkout task and stops the position monitor and station provider. If a journey listener is set,
 * it is told onCheckingIn.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;
import tracking.data.CheckInWithPositionsParams;

class CheckingInState extends JourneyState {
    CheckInWithPositionsParams checkIn;

    public CheckingInState() {
    }

    /**
     * Stores the parameters that were passed to the tracker's checkIn and returns this same
     * instance.
     */
    public CheckingInState withCheckIn(CheckInWithPositionsParams checkIn) {
        this.checkIn = checkIn;
        return this;
    }

    public String getName() {
        return "CHECKING_IN";
    }

    public int getValue() {
        return JourneyTracking.State.CHECKING_IN;
    }

    protected void activate() {
        super.activate();
        this.actions.unregisterPositionMonitor();
        this.actions.unregisterStationProvider();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onCheckingIn();
        }

    }
}
