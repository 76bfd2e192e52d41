/*
 * SYNC journey state, with the widest teardown of all the states here. Activation clears the
 * checkout task and unregisters the station provider plus the position, power, life-cycle,
 * connectivity and clock-info monitors. The listener gets onSync.
 */
package app.journey.state;

import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;

class SyncState extends JourneyState {
    public SyncState() {
    }

    protected void activate() {
        super.activate();
        this.getActions().unregisterPositionMonitor();
        this.getActions().unregisterStationProvider();
        this.getActions().unregisterPowerMonitor();
        this.getActions().unregisterLifeCycleMonitor();
        this.getActions().unregisterConnectivityMonitor();
        this.getActions().unregisterClockInfoMonitor();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onSync();
        }

    }

    public String getName() {
        return "SYNC";
    }

    public int getValue() {
        // SYNC is also the state the manager starts in.
        return JourneyTracking.State.SYNC;
    }
}
