package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Periodic event showing that the client is still alive during a tracking session.
 */
public class HeartbeatEvent extends TrackingEvent {

    /**
     * HeartbeatEvent type constant.
     */
    private static final TrackingEventType heartbeatType = TrackingEventType.HEARTBEAT;

    /**
     * Default constructor for the HeartbeatEvent.
     *
     * @param source     The {@link TrackingEventSource} of the event.
     * @param serverTime The server time of the event.
     */
    public HeartbeatEvent(final TrackingEventSource source, final ServerTime serverTime) {
        // Carries no payload; only its type and timestamps matter to the receiver.
        super(heartbeatType, source, serverTime);
    }
}
