/*
 * Holds an event list expected in persistenceId order; maxPersistenceId reads only the last event,
 * returning -1 for an empty batch, and containsEventType scans every event.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.internal.domains.TrackingEventType

data class SortedEventsBatch(
    val events: List<TrackingEvent> = listOf()
) {
    fun maxPersistenceId(): Long {
        val lastItem = events.lastOrNull()
        return lastItem?.persistenceId ?: -1
    }

    fun isEmpty(): Boolean {
        return events.isEmpty()
    }

    fun containsEventType(type: TrackingEventType): Boolean {
        return events.fold(initial = false) { acc, it ->
            acc || (it.type == type)
        }
    }
}
