package app.tracking2

import sqlquery.DbQuery

/**
 * Raw queries over the tracker table, keyed by tracker id string.
 */
interface TrackerQueries {
    fun lastInsertId(): DbQuery<Long>
    fun insertTracker(tracker_id: String, tracker_json: String)
    fun selectAllTrackers(): DbQuery<LocalTracker>
    fun deleteTracker(tracker_id: String)
    fun countTrackers(): DbQuery<Long>
}
