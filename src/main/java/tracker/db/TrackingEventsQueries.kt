package tracker.db

import app.tracking2.EventsQueries
import app.tracking2.MaxPersistenceId
import app.tracking2.TrackingEventRow
import vg.a_2
import vg.e_2
import xg.b_2
import xg.c_2

internal class TrackingEventsQueries(
    private val database: TrackerDatabase,
    private val driver: c_2
) : e_2(driver),
    EventsQueries {

    private val lastInsertIdQueries: MutableList<a_2<*>> = yg.a_2.a()
    val oldestEventsQueries: MutableList<a_2<*>> = yg.a_2.a()
    private val changesQueries: MutableList<a_2<*>> = yg.a_2.a()
    val maxIdQueries: MutableList<a_2<*>> = yg.a_2.a()

    override fun lastInsertId(): a_2<Long> = vg.b_2.a(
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
     * changes() reports rows touched by the last write on this connection, e.g. 3 after a delete
     * that removed three events; it is not a row count of the table.
     */
    override fun countEvents(): a_2<Long> = vg.b_2.a(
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
     * max is null when the tracker has no events, since max() over no rows yields NULL.
     */
    override fun selectMaxPersistenceId(trackerId: String): a_2<MaxPersistenceId> =
        createMaxPersistenceIdQuery(
            trackerId = trackerId,
        ) { max: Long? ->
            MaxPersistenceId(
                max = max
            )
        }

    /**
     * value is the row limit: at most that many of the tracker's events, oldest first by _id.
     */
    override fun selectEventsForTracker(trackerId: String, value: Long): a_2<TrackingEventRow> =
        createOldestEventsQuery(trackerId, value) { _id: Long, trackerId_: String, event_type: String, event_json: String ->
            TrackingEventRow(
                _id = _id,
                trackerId = trackerId_,
                event_type = event_type,
                event_json = event_json
            )
        }

    override fun deleteAllEventsForTracker(trackerId: String) {
        driver.z0(
            identifier = -1069321790,
            sql = """
            |DELETE FROM tracking_events
            |WHERE trackerId = ?
            """.trimMargin(),
            parameters = 1
        ) {
            d(1, trackerId)
        }
        // Writes notify both the max-id and oldest-events queries, as both read this table.
        d(-1069321790) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    override fun insertEvent(trackerId: String, event_type: String, event_json: String) {
        driver.z0(
            identifier = 2095243425,
            sql = """INSERT INTO tracking_events(trackerId,event_type,event_json)
                |VALUES(?,?,?)""".trimMargin(),
            parameters = 3
        ) {
            d(1, trackerId)
            d(2, event_type)
            d(3, event_json)
        }
        d(2095243425) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    /**
     * Inclusive bound: with persistenceId 10, rows with _id 1 to 10 for this tracker are removed
     * and 11 stays.
     */
    override fun deleteUpToPersistenceId(persistenceId: Long, trackerId: String) {
        driver.z0(
            identifier = -2051427380,
            sql = """
            |DELETE FROM tracking_events
            |WHERE _id <= ? AND trackerId = ?
            """.trimMargin(),
            parameters = 2
        ) {
            // Parameter indexes are 1-based and follow the ? order in the SQL.
            b(1, persistenceId)
            d(2, trackerId)
        }
        d(-2051427380) { database.eventsQueries.maxIdQueries + database.eventsQueries.oldestEventsQueries }
    }

    /**
     * Columns are read by position in table order: _id, trackerId, event_type, event_json; all are
     * NOT NULL.
     */
    fun <T : Any> createOldestEventsQuery(trackerId: String, value: Long, mapper: (_id: Long, trackerId: String, event_type: String, event_json: String) -> T): a_2<T> = OldestEventsQuery(trackerId, value) { cursor: b_2 ->
            mapper(
                cursor.getLong(0)!!,
                cursor.getString(1)!!,
                cursor.getString(2)!!,
                cursor.getString(3)!!
            )
        }

    /**
     * Column 0 is read without the non-null assertion because max() returns NULL on an empty set.
     */
    fun <T : Any> createMaxPersistenceIdQuery(trackerId: String, mapper: (max: Long?) -> T): a_2<T> = MaxPersistenceIdQuery(trackerId) { cursor: b_2 ->
            mapper(
                cursor.getLong(0)
            )
        }

    /**
     * Registered in oldestEventsQueries, so event writes in this class mark it for re-reading.
     */
    private inner class OldestEventsQuery<out T : Any>(val trackerId: String, val value_: Long, mapper: (b_2) -> T) : a_2<T>(oldestEventsQueries, mapper) {
        override fun a(): b_2 = driver.T(
            identifier = 1416233202,
            sql = """
            |SELECT * FROM tracking_events
            |WHERE trackerId =?
            |ORDER BY _id ASC
            |LIMIT ?
            """.trimMargin(),
            parameters = 2
        ) {
            d(1, trackerId)
            b(2, value_)
        }

        override fun toString(): String = "TrackingEvents.sq:getOldestEvents"
    }

    /**
     * Registered in maxIdQueries, so inserts and deletes mark it for re-reading.
     */
    private inner class MaxPersistenceIdQuery<out T : Any>(val trackerId: String, mapper: (b_2) -> T) : a_2<T>(maxIdQueries, mapper) {
        override fun a(): b_2 = driver.T(
            identifier = 737974544,
            sql = """
            |SELECT max(_id) AS max
            |FROM tracking_events
            |WHERE trackerId = ?
            """.trimMargin(),
            parameters = 1
        ) {
            d(1, trackerId)
        }

        override fun toString(): String = "TrackingEvents.sq:getMaxPersistenceId"
    }
}
