/*
 * Query contract for the tracking events table that EventsStoreAdapter uses, with tracker ids
 * passed as strings and single results read through executeAsOne.
 */
package app.tracking2

import com.squareup.sqldelight.Query

interface EventsQueries {
    fun lastInsertId(): Query<Long>
    fun selectMaxPersistenceId(trackerId: String): Query<MaxPersistenceId>
    fun insertEvent(tracker_id: String, event_type: String, event_json: String)
    fun deleteUpToPersistenceId(persistenceId: Long, tracker_id: String)
    /**
     * EventsStoreAdapter passes the requested number of events as value.
     */
    fun selectEventsForTracker(trackerId: String, value: Long): Query<TrackingEventRow>
    fun countEvents(): Query<Long>
    fun deleteAllEventsForTracker(tracker_id: String)
}
