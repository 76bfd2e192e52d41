/*
 * Query contract for the tracker table, which TrackerStoreAdapter uses to insert, list, delete and
 * count stored trackers.
 */
package app.tracking2

import com.squareup.sqldelight.Query

interface TrackerQueries {
    fun lastInsertId(): Query<Long>
    fun insertTracker(tracker_id: String, tracker_json: String)
    fun selectAllTrackers(): Query<LocalTracker>
    fun deleteTracker(tracker_id: String)
    fun countTrackers(): Query<Long>
}
