package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Event storing information when the user's ticket was closed.
 *
 */
public class TicketClosedEvent extends TrackingEvent {

    /**
     * TicketClosedEvent type constant.
     */
    private static final TrackingEventType ticketClosedType = TrackingEventType.TICKET_CLOSED;

    /**
     * Default constructor for the ticketClosedEvent.
     *
     * @param serverTime The time of the ticket closure.
     */
    public TicketClosedEvent(final ServerTime serverTime) {
        // The source is always APP; the event carries no ticket data.
        super(ticketClosedType, TrackingEventSource.APP, serverTime);
    }
}
