/*
 * Stores each tracking event as one row holding the tracker id, the event's runtime class name and
 * its Gson JSON, and rebuilds events by reflection on that class name when loading. Every method
 * goes through database.eventsQueries(), and each save or load call creates a fresh Gson from
 * GsonProvider. Failures in the max-id lookup, in saving and in loading are caught and turned into
 * -1 or skipped events, but the two delete methods let exceptions propagate. Persistence ids are
 * row ids, which loadEvents copies onto each rebuilt event.
 */
package app.tracking2

import app.auth.GsonProvider
import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.events.SortedEventsBatch
import com.zalririx.sdk.internal.domains.events.TrackingEvent
import logging2.LogSink
import logging2.logDebug
import logging2.logErrorWithThrowable
import logging2.logInfo

/**
 * Database adapter and abstraction layer over the Delight tracking events table
 */
class EventsStoreAdapter(private val database: DelightDatabase, private val logService: LogSink) : EventsStore {
    private val tag = "EventsDelightAdapter"

    override fun getMaxPersistenceId(trackerId: TrackerId): Long {
        // Any exception from the query becomes null and is handled like a null max, so both cases
        // log and return -1.
        val maxOrNull = runCatching {
            database.eventsQueries().selectMaxPersistenceId(trackerId.value()).executeAsOne().max
        }.getOrNull()
        return if (maxOrNull == null) {
            logService.logInfo(tag, "getMaxPersistenceId() didn't find any event")
            -1L
        } else {
            maxOrNull!!
        }
    }

    override fun deleteUpToPersistenceId(trackerId: TrackerId, persistenceId: Long) {
        database.eventsQueries().deleteUpToPersistenceId(persistenceId, trackerId.value())
        // TODO: count rows deleted and/or implement .executeAsOne() with returning clause from the DB
        val count: Long = database.eventsQueries().countEvents().executeAsOne()
        logService.logDebug(
            tag,
            "deleteUpToForTracker() deleted $count events up to persistenceId=$persistenceId for tracker=${trackerId.value()}"
        )
    }

    override fun deleteAllEventsForTracker(trackerId: TrackerId) {
        // TODO: count rows deleted and/or implement .executeAsOne() with returning clause from the DB
        database.eventsQueries().deleteAllEventsForTracker(trackerId.value())
        val count: Long = database.eventsQueries().countEvents().executeAsOne()
        logService.logDebug(tag, "deleteAllEventsForTracker() deleted $count event(s)")
    }

    override fun saveEvent(trackerId: TrackerId, trackingEvent: TrackingEvent): Long {
        logService.logDebug(
            tag,
            "saveEvent() trackerId=${trackerId.value()} type=${trackingEvent.type} eventHashCode=${trackingEvent.hashCode()}"
        )

        // An epoch-millisecond timestamp of exactly 0 counts as unset, so such an event is not
        // stored and -1 is returned.
        if (trackingEvent.timestamp.toEpochMilli() == 0L) {
            logService.logDebug(tag, "Skipping an event with unspecified timestamp")
            return -1L
        }

        val gson = GsonProvider.createGson()
        return try {
            // Gson serializes the event by its runtime class, and that class name is stored with
            // the row so loadEvents can pick the same type back.
            val eventJson = gson.toJson(trackingEvent)
            // Insert row
            database.eventsQueries().insertEvent(
                trackerId.value(),
                trackingEvent::class.java.name,
                eventJson
            )
            // Reads the id of the row just inserted; any exception from serializing, inserting or
            // this read is logged and yields -1.
            database.eventsQueries().lastInsertId().executeAsOne()
        } catch (e: Exception) {
            logService.logErrorWithThrowable(tag, "Failed to save event {}", e)
            -1L
        }
    }

    /**
     * The count becomes the query's limit value, and rows that fail to rebuild are dropped, so the
     * batch can hold fewer events than requested.
     */
    override fun loadEvents(trackerId: TrackerId, count: Int): SortedEventsBatch {
        val gson = GsonProvider.createGson()
        return SortedEventsBatch(
            database.eventsQueries().selectEventsForTracker(trackerId.value(), count.toLong())
                .executeAsList()
                .mapNotNull { trackingEvent ->
                    try {
                        // An unknown class name throws, and a class that is not a TrackingEvent
                        // fails the cast below; both are caught and the row is skipped.
                        val trackingEventClass: Class<*>? = Class.forName(trackingEvent.event_type)

                        (gson.fromJson(
                            trackingEvent.event_json,
                            trackingEventClass
                        ) as TrackingEvent).apply {
                            // Copies the row id onto the event so callers can later pass it to
                            // deleteUpToPersistenceId.
                            persistenceId = trackingEvent._id
                        }
                    } catch (e: Exception) {
                        // These errors go to standard error rather than logService, and null
                        // removes the row from the batch.
                        e.printStackTrace()
                        null
                    }
                }
        )
    }
}
