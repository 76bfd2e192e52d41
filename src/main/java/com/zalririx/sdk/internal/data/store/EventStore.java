/*
 * Contract for reading a tracker's pending events in chunks, removing ones already handled, and
 * dropping everything stored for a tracker.
 */
package com.zalririx.sdk.internal.data.store;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import java.util.List;

/**
 * The tracking events waiting to be sent, per tracker, oldest first.
 */
public interface EventStore {
    List<TrackingEvent> getEvents(TrackerId trackerId, int count);

    void remove(List<TrackingEvent> events);

    void deleteTracker(TrackerId trackerId);
}
