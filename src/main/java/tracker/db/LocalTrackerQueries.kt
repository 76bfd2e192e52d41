package tracker.db

import app.tracking2.LocalTracker
import app.tracking2.TrackerQueries
import vg.a_2
import vg.b_2
import vg.e_2
import xg.c_2

internal class LocalTrackerQueries(
    private val database: TrackerDatabase,
    private val driver: c_2
) : e_2(driver),
    TrackerQueries {

    private val lastInsertIdQueries: MutableList<a_2<*>> = yg.a_2.a()
    val allTrackersQueries: MutableList<a_2<*>> = yg.a_2.a()
    private val changesQueries: MutableList<a_2<*>> = yg.a_2.a()

    /**
     * last_insert_rowid() is per connection, so read it on the same connection right after the
     * insert.
     */
    override fun lastInsertId(): a_2<Long> = b_2.a(
        identifier = -438362579,
        queries = lastInsertIdQueries,
        driver = driver,
        fileName = "LocalTracker.sq",
        label = "lastInsertRowId",
        query = "SELECT last_insert_rowid()"
    ) {
        it.getLong(0)!!
    }

    override fun selectAllTrackers(): a_2<LocalTracker> = mapAllTrackers(
        mapper = { _id: Long, tracker_id: String, tracker_json: String ->
            LocalTracker(
                _id = _id,
                tracker_id = tracker_id,
                tracker_json = tracker_json
            )
        }
    )

    /**
     * Because of the unique tracker_id rule, this acts as an upsert.
     */
    override fun insertTracker(tracker_id: String, tracker_json: String) {
        driver.z0(
            identifier = -484522046,
            sql = """INSERT INTO local_tracker(tracker_id,tracker_json)
                |VALUES (?,?)""".trimMargin(),
            parameters = 2
        ) {
            d(1, tracker_id)
            d(2, tracker_json)
        }
        // Notifies listeners of the all-trackers query so its results are re-read after the write.
        d(-484522046) { database.trackerQueries.allTrackersQueries }
    }

    override fun deleteTracker(tracker_id: String) {
        driver.z0(
            identifier = -1775337964,
            sql = "DELETE FROM local_tracker WHERE tracker_id = ?",
            parameters = 1
        ) {
            d(1, tracker_id)
        }
        // Notifies the all-trackers query even when no row matched the id.
        d(-1775337964) { database.trackerQueries.allTrackersQueries }
    }

    /**
     * changes() gives rows touched by the most recent write on this connection, not a table count,
     * so call it right after the write to measure.
     */
    override fun countTrackers(): a_2<Long> = b_2.a(
        identifier = -553898230,
        queries = changesQueries,
        driver = driver,
        fileName = "LocalTracker.sq",
        label = "changes",
        query = "SELECT changes()"
    ) {
        it.getLong(0)!!
    }

    /**
     * Columns are read by position, relying on the table's column order: _id, tracker_id,
     * tracker_json.
     */
    fun <T : Any> mapAllTrackers(mapper: (_id: Long, tracker_id: String, tracker_json: String) -> T): a_2<T> {
        return b_2.a(-1909315169, allTrackersQueries, driver, "LocalTracker.sq", "getAllTrackers", "SELECT * FROM local_tracker") {
            mapper(
                it.getLong(0)!!,
                it.getString(1)!!,
                it.getString(2)!!
            )
        }
    }
}
