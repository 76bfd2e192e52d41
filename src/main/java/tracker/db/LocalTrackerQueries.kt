/*
 * Implements the tracker queries over the local_tracker table through a SqlDriver: a live query of
 * all rows, inserts and deletes keyed by tracker_id, and two single-value reads of SQLite's
 * last_insert_rowid() and changes(). Inserts and deletes notify the listeners in
 * allTrackersQueries after the statement runs, so live queries from selectAllTrackers re-execute.
 * The other two listener lists are never notified here.
 */
package tracker.db

import app.tracking2.LocalTracker
import app.tracking2.TrackerQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class LocalTrackerQueries(
    private val database: TrackerDatabase,
    private val driver: SqlDriver
) : TransacterImpl(driver),
    TrackerQueries {

    private val lastInsertIdQueries: MutableList<Query<*>> = copyOnWriteList()
    val allTrackersQueries: MutableList<Query<*>> = copyOnWriteList()
    private val changesQueries: MutableList<Query<*>> = copyOnWriteList()

    override fun lastInsertId(): Query<Long> = Query(
        identifier = -438362579,
        queries = lastInsertIdQueries,
        driver = driver,
        fileName = "LocalTracker.sq",
        label = "lastInsertRowId",
        query = "SELECT last_insert_rowid()"
    ) {
        it.getLong(0)!!
    }

    override fun selectAllTrackers(): Query<LocalTracker> = mapAllTrackers(
        mapper = { _id: Long, tracker_id: String, tracker_json: String ->
            LocalTracker(
                _id = _id,
                tracker_id = tracker_id,
                tracker_json = tracker_json
            )
        }
    )

    override fun insertTracker(tracker_id: String, tracker_json: String) {
        driver.execute(
            identifier = -484522046,
            sql = """INSERT INTO local_tracker(tracker_id,tracker_json)
                |VALUES (?,?)""".trimMargin(),
            parameters = 2
        ) {
            bindString(1, tracker_id)
            bindString(2, tracker_json)
        }
        // Because tracker_id is UNIQUE with ON CONFLICT REPLACE, inserting an existing tracker_id
        // replaces that row rather than adding a second one.
        notifyQueries(-484522046) { database.trackerQueries.allTrackersQueries }
    }

    override fun deleteTracker(tracker_id: String) {
        driver.execute(
            identifier = -1775337964,
            sql = "DELETE FROM local_tracker WHERE tracker_id = ?",
            parameters = 1
        ) {
            bindString(1, tracker_id)
        }
        notifyQueries(-1775337964) { database.trackerQueries.allTrackersQueries }
    }

    /**
     * changes() yields the rows touched by the most recent INSERT, UPDATE or DELETE on this
     * connection, not a table count: for example 1 right after deleteTracker removes a match, 0 if
     * none matched.
     */
    override fun countTrackers(): Query<Long> = Query(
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
     * Reads columns by position, so the mapper's order (_id, tracker_id, tracker_json) relies on
     * SELECT * returning the local_tracker columns in their declared order; all three are NOT
     * NULL, so the !! holds.
     */
    fun <T : Any> mapAllTrackers(mapper: (_id: Long, tracker_id: String, tracker_json: String) -> T): Query<T> {
        return Query(-1909315169, allTrackersQueries, driver, "LocalTracker.sq", "getAllTrackers", "SELECT * FROM local_tracker") {
            mapper(
                it.getLong(0)!!,
                it.getString(1)!!,
                it.getString(2)!!
            )
        }
    }
}
