/*
 * Extension functions on the DelightDatabase class object that return the TrackerDatabase
 * implementation and its schema, so callers need only the interface type.
 */
package tracker.db

import app.tracking2.DelightDatabase
import kotlin.reflect.KClass
import com.squareup.sqldelight.db.SqlDriver

internal fun KClass<DelightDatabase>.createTrackerDatabase(driver: SqlDriver): DelightDatabase = TrackerDatabase(driver)

internal fun KClass<DelightDatabase>.trackerSchema(): SqlDriver.Schema = TrackerDatabase.TrackerSchema
