/*
 * Exposes the events and tracker query sets, and its companion builds a database over an SqlDriver
 * or returns the schema through generated extension functions on this interface.
 */
package app.tracking2

import com.squareup.sqldelight.db.SqlDriver
import tracker.db.createTrackerDatabase
import tracker.db.trackerSchema

interface DelightDatabase {
    fun eventsQueries(): EventsQueries
    fun trackerQueries(): TrackerQueries

    companion object {
        fun createDatabase(driver: SqlDriver): DelightDatabase {
            return DelightDatabase::class.createTrackerDatabase(driver)
        }

        fun getSchema(): SqlDriver.Schema {
            return DelightDatabase::class.trackerSchema()
        }
    }
}
