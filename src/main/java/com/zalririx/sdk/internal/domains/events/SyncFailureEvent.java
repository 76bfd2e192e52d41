package com.zalririx.sdk.internal.domains.events;

import com.zalririx.sdk.internal.domains.TrackingEventSource;
import com.zalririx.sdk.internal.domains.TrackingEventType;

import servertime.ServerTime;

/**
 * Indicate the last synchronisation failed.
 *
 */
public class SyncFailureEvent extends TrackingEvent {

    /**
     * SyncFailureEvent type constant.
     */
    private static final TrackingEventType syncFailureType = TrackingEventType.SYNC_FAILURE;

    /**
     * Default constructor for the SyncFailureEvent.
     *
     * @param serverTime The time of the event.
     */
    public SyncFailureEvent(final ServerTime serverTime) {
        // Carries no payload; only its type and time are sent.
        super(syncFailureType, TrackingEventSource.APP, serverTime);
    }
}
