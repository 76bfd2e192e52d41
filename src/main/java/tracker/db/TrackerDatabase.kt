package tracker.db

import app.tracking2.DelightDatabase
import vg.e_2
import xg.c_2

internal class TrackerDatabase(driver: c_2) : e_2(driver),
    DelightDatabase {

    object TrackerSchema : c_2.b_2 {
        /**
         * Raising this without filling in the upgrade method leaves existing tables as they are.
         */
        override val version: Int
            get() = 4

        /**
         * Uses IF NOT EXISTS, so running this on a database that already has the tables leaves
         * them and their rows untouched.
         */
        override fun a(driver: c_2) {
            driver.z0(
                identifier = null,
                sql = """CREATE TABLE IF NOT EXISTS local_tracker (
                        |_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        |tracker_id TEXT NOT NULL, 
                        |tracker_json TEXT NOT NULL, 
                        |UNIQUE(tracker_id) ON CONFLICT REPLACE 
                        |)""".trimMargin(),
                parameters = 0
            )
            driver.z0(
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

        /**
         * Empty: moving from an older version to 4 changes no tables.
         */
        override fun b(driver: c_2, oldVersion: Int, newVersion: Int) {}
    }

    override val trackerQueries: LocalTrackerQueries = LocalTrackerQueries(this, driver)
    override val eventsQueries: TrackingEventsQueries = TrackingEventsQueries(this, driver)
}
