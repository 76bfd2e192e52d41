package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Internally, trip session has been closed (end of life).
 *
 */
public class CloseEvent extends TrackingEvent {

    /**
     * CloseEvent type constant.
     */
    private static final TrackingEventType closedType = TrackingEventType.CLOSED;

    /**
     * Default constructor for the CloseEvent.
     *
     * @param source     The {@link TrackingEventSource} of the event.
     * @param serverTime The server time of the event.
     */
    public CloseEvent(final TrackingEventSource source, final ServerTime serverTime) {
        // Carries no payload; the type, source and times are the whole event.
        super(closedType, source, serverTime);
    }
}
