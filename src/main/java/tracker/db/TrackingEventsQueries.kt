/*
 * Runs the SQL for the tracking_events table: inserting events per tracker, reading a tracker's
 * oldest events up to a row limit, reading its highest _id, and deleting either all its events or
 * those up to a given _id. Each write goes through the driver and then notifies the max-id and
 * oldest-events listener lists, so live queries of those two kinds re-execute. The lastInsertId
 * and countEvents lists are not notified by these writes. Parameterized reads are inner Query
 * subclasses that bind their arguments anew on every execute.
 */
package tracker.db

import app.tracking2.EventsQueries
import app.tracking2.MaxPersistenceId
import app.tracking2.TrackingEventRow
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.internal.copyOnWriteList
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver

internal class TrackingEventsQueries(
    private val database: TrackerDatabase,
    private val driver: SqlDriver
) : TransacterImpl(driver),
    EventsQueries {

    private val lastInsertIdQueries: MutableList<Query<*>> = copyOnWriteList()
    val oldestEventsQueries: MutableList<Query<*>> = copyOnWriteList()
    private val changesQueries: MutableList<Query<*>> = copyOnWriteList()
    val maxIdQueries: MutableList<Query<*>> = copyOnWriteList()

    override fun lastInsertId(): Query<Long> = Query(
        identifier = 1037963114,
        queries = lastInsertIdQueries,
        driver = driver,
        fileName = "TrackingEvents.sq",
        label = "lastInsertRowId",
        query = "SELECT last_insert_rowid()"
    ) {
        it.getLong(0)!!
    }

    /**
     * changes() counts rows touched by the last write on the connection, e.g. 3 after
     * deleteAllEventsForTracker removes three events.
     */
    override fun countEvents(): Query<Long> = Query(
        identifier = 571125063,
        queries = changesQueries,
        driver = driver,
        fileName = "TrackingEvents.sq",
        label = "changes",
        query = "SELECT changes()"
    ) {
        it.getLong(0)!!
    }

    /**
     * max(_id) always returns one row; it is null when the tracker has no events, which is why the
     * mapper takes Long? and the cursor value has no !!.
     */
    override fun selectMaxPersistenceId(trackerId: String): Query<MaxPersistenceId> =
        createMaxPersistenceIdQuery(
            trackerId = trackerId,
        ) { max: Long? ->
            MaxPersistenceId(
                max = max
            )
        }

    /**
     * value is the row limit: with events 4, 7, 9 for a tracker and value 2, rows 4 and 7 come
     * back.
     */
    override fun selectEventsForTracker(trackerId: String, value: Long): Query<TrackingEventRow> =
        createOldestEventsQuery(trackerId, value) { _id: Long, trackerId_: String, event_type: String, event_json: String ->
            TrackingEventRow(
                _id = _id,
                trackerId = trackerId_,
                event_type = event_type,
                event_json = event_json
            )
        }

    override fun deleteAllEventsForTracker(trackerId: String) {
        driver.execute(
            identifier = -1069321790,
            sql = """
            |DELETE FROM tracking_events
            |WHERE trackerId = ?
            """.trimMargin(),
            parameters = 1
        ) {
            bindString(1, trackerId)
        }
        // Both live read kinds depend on this table, so both listener lists are notified after
        // each write.
        notifyQueries(-1069321790) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    override fun insertEvent(trackerId: String, event_type: String, event_json: String) {
        driver.execute(
            identifier = 2095243425,
            sql = """INSERT INTO tracking_events(trackerId,event_type,event_json)
                |VALUES(?,?,?)""".trimMargin(),
            parameters = 3
        ) {
            bindString(1, trackerId)
            bindString(2, event_type)
            bindString(3, event_json)
        }
        notifyQueries(2095243425) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    /**
     * Removes the tracker's events with _id at or below persistenceId: with events 3, 5, 9 and
     * persistenceId 5, rows 3 and 5 go and 9 stays; other trackers' rows are untouched.
     */
    override fun deleteUpToPersistenceId(persistenceId: Long, trackerId: String) {
        driver.execute(
            identifier = -2051427380,
            sql = """
            |DELETE FROM tracking_events
            |WHERE _id <= ? AND trackerId = ?
            """.trimMargin(),
            parameters = 2
        ) {
            bindLong(1, persistenceId)
            bindString(2, trackerId)
        }
        notifyQueries(-2051427380) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    /**
     * Reads columns by position in the table's declared order (_id, trackerId, event_type,
     * event_json); all are NOT NULL, so the !! holds.
     */
    fun <T : Any> createOldestEventsQuery(trackerId: String, value: Long, mapper: (_id: Long, trackerId: String, event_type: String, event_json: String) -> T): Query<T> = OldestEventsQuery(trackerId, value) { cursor: SqlCursor ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1)!!,
                cursor.getString(2)!!,
                cursor.getString(3)!!
            )
        }

    fun <T : Any> createMaxPersistenceIdQuery(trackerId: String, mapper: (max: Long?) -> T): Query<T> = MaxPersistenceIdQuery(trackerId) { cursor: SqlCursor ->
            mapper(
                cursor.getLong(0)
            )
        }

    /**
     * Registers in oldestEventsQueries, so write notifications reach it; as an inner class it uses
     * the enclosing driver.
     */
    private inner class OldestEventsQuery<out T : Any>(val trackerId: String, val value_: Long, mapper: (SqlCursor) -> T) : Query<T>(oldestEventsQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            identifier = 1416233202,
            sql = """
            |SELECT * FROM tracking_events
            |WHERE trackerId =?
            |ORDER BY _id ASC
            |LIMIT ?
            """.trimMargin(),
            parameters = 2
        ) {
            bindString(1, trackerId)
            // SQLite treats a negative LIMIT as no limit, so a negative value returns all of the
            // tracker's events.
            bindLong(2, value_)
        }

        override fun toString(): String = "TrackingEvents.sq:getOldestEvents"
    }

    /**
     * Registers in maxIdQueries, so inserts and deletes make live max-id reads re-execute.
     */
    private inner class MaxPersistenceIdQuery<out T : Any>(val trackerId: String, mapper: (SqlCursor) -> T) : Query<T>(maxIdQueries, mapper) {
        override fun execute(): SqlCursor = driver.executeQuery(
            identifier = 737974544,
            sql = """
            |SELECT max(_id) AS max
            |FROM tracking_events
            |WHERE trackerId = ?
            """.trimMargin(),
            parameters = 1
        ) {
            bindString(1, trackerId)
        }

        override fun toString(): String = "TrackingEvents.sq:getMaxPersistenceId"
    }
}
