/*
 * Journey state in which check-in is possible, holding the nearby stations as a PolygonSet that
 * the listener gets through onReady.
 */
package app.journey.state;

import com.zalririx.sdk.api.domains.Station;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;

import app.tracking.TrackingCoordinator;
import geometry.PolygonSet;

import java.util.EnumSet;

class ReadyState extends JourneyState {
    private PolygonSet<Station> station;

    public ReadyState(PolygonSet<Station> station) {
        this.station = station;
    }

    protected void activate() {
        super.activate();
        // An empty reason set tells the action target that no not-ready reason remains. The
        // position monitor and station provider are then registered, as in NOT_READY without
        // EXPIRED_CLIENT.
        this.getActions().onNotReadyReasonsChanged(EnumSet.noneOf(JourneyTracking.NotReadyReason.class));
        this.getActions().registerPositionMonitor();
        this.getActions().registerStationProvider();
    }

    public void notifyListener(TrackingCoordinator context) {
        JourneyTracking.Listener l = context.getJourneyListener();
        if (l != null) {
            l.onReady(this.station);
        }

    }

    /**
     * Only delegates to the base binding.
     */
    protected void bind(TrackingCoordinator context) {
        super.bind(context);
    }

    public String getName() {
        return "READY";
    }

    public int getValue() {
        return JourneyTracking.State.READY;
    }
}
