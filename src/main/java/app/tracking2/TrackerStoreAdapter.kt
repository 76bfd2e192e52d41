/*
 * Persists each TrackerData as a Gson JSON row keyed by the tracker's id string and reads all
 * stored rows back into a set. A null tracker, id or id value is logged as an error and never
 * reaches the database. Saving returns the inserted row id, or 0 when nothing was saved.
 */
package app.tracking2

import app.auth.GsonProvider
import logging2.LogSink
import logging2.logDebug
import logging2.logError
import logging2.logErrorWithThrowable
import tracking.data.TrackerData

/**
 * Database adapter and abstraction layer over the Delight tracker table
 */
class TrackerStoreAdapter(
    private val database: DelightDatabase,
    private val log: LogSink,
) : TrackerStore {
    private val tag = "TrackerDelightAdapter"

    override fun saveTracker(tracker: TrackerData?): Long {
        // The safe-call chain gives null if the tracker, its id or the id's value is null, and
        // then the elvis branch logs the error.
        val trackerId = tracker?.getId()?.value()
        trackerId?.let {
            val gson = GsonProvider.createGson()
            database.trackerQueries().insertTracker(
                it,
                gson.toJson(tracker),
            )
            // The return inside let leaves saveTracker with this row id, so the 0 below is reached
            // only when the id is null.
            val rowId = database.trackerQueries().lastInsertId().executeAsOne()
            logDebug(log, tag, "insert rowId: $rowId")
            return rowId
        } ?: logError(log, tag, "saveTracker() trackerId is null")
        return 0L
    }

    override fun deleteTracker(tracker: TrackerData?) {
        // The same null chain as in saveTracker guards the delete, and a null id only logs an
        // error.
        tracker?.getId()?.value()?.let { trackerId: String ->
            database.trackerQueries().deleteTracker(trackerId)
            val count: Long = database.trackerQueries().countTrackers().executeAsOne()
            logDebug(log, tag, "deleteTracker() deleted $count trackers")
        } ?: logError(log, tag, "deleteTracker() trackerId is null")
    }

    override fun loadTrackers(): Set<TrackerData> {
        val gson = GsonProvider.createGson()
        return database.trackerQueries().selectAllTrackers()
            .executeAsList()
            .mapNotNull {
                try {
                    gson.fromJson(
                        it.tracker_json,
                        TrackerData::class.java
                    )
                } catch (ex: Exception) {
                    logErrorWithThrowable(
                        log,
                        tag,
                        "Error retrieving trackerData from database",
                        ex
                    )
                    null
                }
            }.toSet()
    }
}
