/*
 * Implements EventStore by delegating loading and whole-tracker deletion to EventsStoreAdapter,
 * while remove runs its own SQL on the storage's driver. Both come from the ContextStorage current
 * at construction.
 */
package com.zalririx.sdk.internal.data.store;

import com.zalririx.sdk.api.services.tracking.domain.TrackerId;
import com.zalririx.sdk.internal.core.logging.Logger;
import com.zalririx.sdk.internal.domains.events.TrackingEvent;
import com.zalririx.sdk.internal.storage.ContextStorage;

import java.util.List;

import app.tracking2.EventsStoreAdapter;

/**
 * EventStore on the SDK's SQLite events table (the tracker's EventsStoreAdapter over the storage's
 * database); events are removed by their persistence id.
 */
public class EventStoreImpl implements EventStore {
    private final EventsStoreAdapter events;
    private final ContextStorage storage;

    public EventStoreImpl(final Logger logger) {
        storage = ContextStorage.current();
        // The logger goes in as a method reference, so the adapter's log output reaches the same
        // Logger.
        events = new EventsStoreAdapter(storage.getDatabase(), logger::log);
    }

    @Override
    public List<TrackingEvent> getEvents(final TrackerId trackerId, final int count) {
        return events.loadEvents(trackerId, count).getEvents();
    }

    @Override
    public void remove(final List<TrackingEvent> sent) {
        for (TrackingEvent event : sent) {
            // One DELETE per event, keyed by getPersistenceId; an empty list runs no statement,
            // and an id with no matching row deletes nothing.
            storage.getDriver().execute(null, "DELETE FROM tracking_events WHERE _id = ?", 1,
                    statement -> {
                        statement.bindLong(1, event.getPersistenceId());
                        // The binder is a Kotlin function returning Unit, so the Java lambda must
                        // return Unit.INSTANCE.
                        return kotlin.Unit.INSTANCE;
                    });
        }
    }

    @Override
    public void deleteTracker(final TrackerId trackerId) {
        events.deleteAllEventsForTracker(trackerId);
    }
}
