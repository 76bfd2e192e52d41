/*
 * Adapts EventPublisher.Callback to EventFlusherIntentService for regular, non-late batches,
 * carrying the tracker id and batch so the service knows which events a result belongs to.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import android.content.Intent;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.adapters.network.publishing.EventPublisher;
import com.zalririx.sdk.internal.data.remote.errors.PublishingException;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;

import java.util.List;

/**
 * Hands the outcome of sending one batch of a tracker's events back to the flusher.
 */
class EventBatchCallback implements EventPublisher.Callback {
    private final EventFlusherIntentService service;
    private final TrackerId trackerId;
    private final List<TrackingEvent> events;
    private final Intent intent;

    EventBatchCallback(final EventFlusherIntentService service, final TrackerId trackerId,
                       final List<TrackingEvent> events, final Intent intent) {
        this.service = service;
        this.trackerId = trackerId;
        this.events = events;
        this.intent = intent;
    }

    @Override
    public void onSuccess() {
        // On success the service gets the very list that was sent, so it can act on exactly those
        // events.
        service.handleSendEventBatchSuccess(events, trackerId);
    }

    @Override
    public void onFailure(final PublishingException exception) {
        // On failure only the exception and tracker id go to the service; the batch itself is not
        // handed back.
        service.handleSendEventBatchFailure(exception, trackerId);
    }
}
