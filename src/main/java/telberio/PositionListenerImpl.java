/*
 * Collects non-mocked position events into a sliding window of the last two minutes, measured by
 * the server clock. onPosition answers a mocked location by requesting tracking idle instead of
 * storing it. Otherwise it appends the event and drops events from the front whose timestamp lies
 * before now minus MAX_POSITION_AGE. The window is returned by reference from getPositionEvents,
 * and the listener always reports a HIGH accuracy level.
 */
package telberio;

import app.journey.state.JourneyStateManager;
import app.tracking.TrackingCoordinator;
import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.JourneyTracking;
import com.zalririx.sdk.internal.domains.Log;
import com.zalririx.sdk.internal.domains.PositioningAccuracyLevel;
import com.zalririx.sdk.internal.domains.events.PositionEvent;

import app.positioning.PositionListener;

import logging2.LogSink;

import timing.TrackingTimer;

import java.util.LinkedList;

public class PositionListenerImpl extends PositionListener {
    /**
     * 120 * 1000 ms is two minutes.
     */
    public static final Duration MAX_POSITION_AGE = Duration.ofMillis(120 * 1000);

    /**
     * Oldest event at the head, newest at the tail; every accepted position changes this list.
     */
    LinkedList<PositionEvent> positionEvents = new LinkedList<>();

    LogSink logger;

    TrackingTimer clock;

    JourneyStateManager journeyController;

    public PositionListenerImpl(TrackingCoordinator sdkDependencyImpl, JourneyStateManager journeyController) {
        this.logger = sdkDependencyImpl.getLogService();
        this.clock = sdkDependencyImpl.getServerClock();
        this.journeyController = journeyController;
    }

    @Override
    public void onPosition(PositionEvent position) {
        // A mocked position is never added to the window.
        if (position.isLocationMocked()) {
            logger.write(Log.create(
                Log.Level.warn,
                "TelbeRio#PositionListenerImpl",
                "Receiving mock location. Trying to set TrackingIdleState!"
            ));
            journeyController.requestTrackingIdleReasons(JourneyTracking.TrackingIdleReason.LOCATION_SERVICE_NOT_AVAILABLE);
            return;
        }

        positionEvents.add(position);
        Instant now = clock.currentState().instant;
        Instant threshold = now.subtract(MAX_POSITION_AGE);
        // Only the head is checked, so an older event queued behind a newer one stays until it
        // reaches the front. Example: with now at 300 s the threshold is 180 s, so a head stamped
        // 170 s is removed and a head stamped 190 s stops the loop.
        while (!positionEvents.isEmpty() && positionEvents.getFirst().getTimestamp().isBefore(threshold)) {
            positionEvents.removeFirst();
        }
    }

    @Override
    public PositioningAccuracyLevel getAccuracyLevel() {
        return PositioningAccuracyLevel.HIGH;
    }

    public LinkedList<PositionEvent> getPositionEvents() {
        return positionEvents;
    }
}
