package app.tracking2

import sqlquery.DbQuery

/**
 * Raw queries over the tracking events table.
 */
interface EventsQueries {
    fun lastInsertId(): DbQuery<Long>
    fun selectMaxPersistenceId(trackerId: String): DbQuery<MaxPersistenceId>
    fun insertEvent(tracker_id: String, event_type: String, event_json: String)
    fun deleteUpToPersistenceId(persistenceId: Long, tracker_id: String)
    /**
     * value is the maximum number of rows to return.
     */
    fun selectEventsForTracker(trackerId: String, value: Long): DbQuery<TrackingEventRow>
    /**
     * Counts events of all trackers.
     */
    fun countEvents(): DbQuery<Long>
    fun deleteAllEventsForTracker(tracker_id: String)
}
