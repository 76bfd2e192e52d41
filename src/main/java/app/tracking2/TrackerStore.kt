/*
 * Persistence contract for TrackerData; the adapter logs null trackers and ignores them.
 */
package app.tracking2

import tracking.data.TrackerData

interface TrackerStore {
    fun saveTracker(tracker: TrackerData?): Long
    fun loadTrackers(): Set<TrackerData>
    fun deleteTracker(tracker: TrackerData?)
}
