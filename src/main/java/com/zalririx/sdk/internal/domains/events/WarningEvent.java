package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Warning raised by the app during tracking.
 *
 */
public class WarningEvent extends TrackingEvent {

      /**
     * warningEvent type constant.
     */
    private static final TrackingEventType warningType = TrackingEventType.WARNING;

    /**
     * Default constructor for the WarningEvent.
     *
     * @param serverTime The time of the event.
     */
    public WarningEvent(final ServerTime serverTime) {
        // The source is always APP; the warning carries no message.
        super(warningType, TrackingEventSource.APP, serverTime);
    }
}
