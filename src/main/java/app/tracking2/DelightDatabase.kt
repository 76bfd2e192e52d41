package app.tracking2

import sqldriver.DbDriver
import tracker.db.createTrackerDatabase
import tracker.db.trackerSchema

/**
 * Entry point to the generated query objects for the event and tracker tables.
 */
interface DelightDatabase {
    fun eventsQueries(): EventsQueries
    fun trackerQueries(): TrackerQueries

    companion object {
        fun createDatabase(driver: DbDriver): DelightDatabase {
            return createTrackerDatabase(DelightDatabase::class, driver)
        }

        /**
         * Schema for the same database type that createDatabase builds.
         */
        fun getSchema(): DbDriver.Schema {
            return trackerSchema(DelightDatabase::class)
        }
    }
}
