/*
 * Declares the two upload calls, each taking a tracker's id, a batch of events and a Callback that
 * receives either success or a PublishingException carrying the server's code and message.
 */
package com.zalririx.sdk.internal.adapters.network.publishing;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.data.remote.errors.PublishingException;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import java.util.List;

/**
 * Sends a tracker's events to the SDK's API; late events (after the tracker closed) go to their own endpoint.
 */
public interface EventPublisher {
    interface Callback {
        void onSuccess();

        void onFailure(PublishingException exception);
    }

    void sendEventBatch(TrackerId trackerId, List<TrackingEvent> events, Callback callback);

    void sendLateEventBatch(TrackerId trackerId, List<TrackingEvent> events, Callback callback);
}
