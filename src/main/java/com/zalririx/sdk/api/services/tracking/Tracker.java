package com.zalririx.sdk.api.services.tracking;

import com.zalririx.sdk.api.domains.Duration;
import com.zalririx.sdk.api.domains.Instant;
import com.zalririx.sdk.api.services.tracking.domain.CommunityId;
import com.zalririx.sdk.api.services.tracking.domain.Ticket;
import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.api.services.tracking.domain.TrackerState;

import java.util.List;
import java.util.Map;

/**
 * Active journey recording of a user.
 */
public interface Tracker {
    /**
     * The tracker ID.
     */
    TrackerId getTrackerId();

    /**
     * The community ID.
     */
    CommunityId getCommunityId();

    /**
     * The time that this tracker has started.
     */
    Instant getTrackerStartTime();

    /**
     * The current elapsed time of this tracker.
     */
    Duration getTrackerElapsedTime();

    /**
     * The name of the station the user has entered.
     */
    String getCheckInStationName();

    /**
     * The general data of the user journey.
     */
    Map<String, String> getExternalData();

    /**
     * The tickets that are linked with the current journey.
     */
    List<Ticket> getTickets();

    /**
     * Returns the current state of the tracker.
     */
    TrackerState getTrackerState();

    /**
     * Adds a ticket open event.
     */
    void addTicketOpenedEvent();

    /**
     * Adds a ticket closed event.
     */
    void addTicketClosedEvent();
}
