package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Event storing information when the user's ticket was opened.
 *
 */
public class TicketOpenedEvent extends TrackingEvent {

    /**
     * TicketOpenedEvent type constant.
     */
    private static final TrackingEventType ticketOpenedType = TrackingEventType.TICKET_OPENED;

    /**
     * Default constructor for the ticketOpenedEvent.
     *
     * @param serverTime The time of the ticket opening.
     */
    public TicketOpenedEvent(final ServerTime serverTime) {
        // The source is always APP; the event carries no ticket data.
        super(ticketOpenedType, TrackingEventSource.APP, serverTime);
    }
}
