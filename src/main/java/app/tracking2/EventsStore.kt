/*
 * Storage contract for tracking events grouped by tracker: saving returns a persistence id,
 * loading returns a sorted batch, and deletion clears events up to an id or all of them.
 */
package app.tracking2

import com.zalririx.sdk.api.services.tracking.domain.TrackerId
import com.zalririx.sdk.internal.domains.events.SortedEventsBatch
import com.zalririx.sdk.internal.domains.events.TrackingEvent

interface EventsStore {
    /**
     * EventsStoreAdapter returns -1 here, and from saveEvent, when nothing is found or saved.
     */
    fun getMaxPersistenceId(trackerId: TrackerId): Long
    fun deleteUpToPersistenceId(trackerId: TrackerId, persistenceId: Long)
    fun deleteAllEventsForTracker(trackerId: TrackerId)
    fun saveEvent(trackerId: TrackerId, trackingEvent: TrackingEvent): Long
    fun loadEvents(trackerId: TrackerId, count: Int): SortedEventsBatch
}
