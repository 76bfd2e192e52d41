/*
 * Starts and stops the position monitor as the app's life cycle changes, taking the journey state
 * into account. On ACTIVATED it first calls requestNotReadyIfLoading on the journey state manager
 * and then starts the monitor. On PASSIVATED, stopIfActive stops the monitor only in the states it
 * lists, so other states such as TRACKING or TRACKING_IDLE keep positions flowing.
 */
package telberio;

import app.journey.state.JourneyStateManager;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.domains.events.LifeCycleEvent;

import positioning.PositionMonitor;

import app.tracking.events.LifeCycleListener;

/**
 * Listens to life cycle changes.
 */
public class LifeCycleMonitor extends LifeCycleListener {

    private final PositionMonitor positionMonitor;

    private final JourneyStateManager journeyController;

    public LifeCycleMonitor(PositionMonitor positionMonitor, JourneyStateManager journeyController) {

        this.positionMonitor = positionMonitor;
        this.journeyController = journeyController;
    }

    private void stopIfActive() {
        JourneyTracking.State state = journeyController.getState();
        // The position monitor is stopped on passivation only in NOT_READY, READY, CLOSING and CLOSED; other
        // states keep it running.
        switch (state.getValue()) {
            case JourneyTracking.State.NOT_READY:
            case JourneyTracking.State.READY:
            case JourneyTracking.State.CLOSING:
            case JourneyTracking.State.CLOSED:
                positionMonitor.stop();
                break;
        }
    }

    @Override
    public void onLifeCycleEvent(LifeCycleEvent event) {
        // Life cycle states other than ACTIVATED and PASSIVATED are ignored.
        switch (event.getLifeCycleState()) {
            case ACTIVATED:
                journeyController.requestNotReadyIfLoading();
                positionMonitor.start();
                break;
            case PASSIVATED:
                stopIfActive();
                break;
        }
    }

}
