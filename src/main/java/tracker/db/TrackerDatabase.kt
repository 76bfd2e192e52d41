/*
 * Ties the tracker database together: TrackerSchema creates the local_tracker and tracking_events
 * tables. One LocalTrackerQueries and one TrackingEventsQueries are built over the same driver.
 * Each is given this database, so its writes can reach the listener lists kept on the query
 * objects.
 */
package tracker.db

import app.tracking2.DelightDatabase
import app.tracking2.EventsQueries
import app.tracking2.TrackerQueries
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlDriver

internal class TrackerDatabase(driver: SqlDriver) : TransacterImpl(driver),
    DelightDatabase {

    object TrackerSchema : SqlDriver.Schema {
        /**
         * Upgrades from a lower version run no statements, as migrate is empty; tables come only
         * from create, whose IF NOT EXISTS leaves existing tables untouched.
         */
        override val version: Int
            get() = 4

        override fun create(driver: SqlDriver) {
            driver.execute(
                identifier = null,
                sql = """CREATE TABLE IF NOT EXISTS local_tracker (
                        |_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        |tracker_id TEXT NOT NULL, 
                        |tracker_json TEXT NOT NULL, 
                        |UNIQUE(tracker_id) ON CONFLICT REPLACE 
                        |)""".trimMargin(),
                parameters = 0
            )
            // AUTOINCREMENT keeps _id rising with each insert, which the oldest-first ordering and
            // the delete-up-to-_id statement in TrackingEventsQueries depend on.
            driver.execute(
                identifier = null,
                sql = """
                    |CREATE TABLE IF NOT EXISTS tracking_events (
                    |_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                    |trackerId TEXT NOT NULL,
                    |event_type TEXT NOT NULL,
                    |event_json TEXT NOT NULL,
                    |UNIQUE(_id) ON CONFLICT REPLACE
                    |)
                """.trimMargin(), parameters = 0
            )
        }

        override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {}
    }

    val trackerQueries: LocalTrackerQueries = LocalTrackerQueries(this, driver)
    val eventsQueries: TrackingEventsQueries = TrackingEventsQueries(this, driver)

    override fun trackerQueries(): TrackerQueries = trackerQueries
    override fun eventsQueries(): EventsQueries = eventsQueries
}
