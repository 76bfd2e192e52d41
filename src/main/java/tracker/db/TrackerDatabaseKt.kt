package tracker.db

import app.tracking2.DelightDatabase
import kotlin.reflect.KClass
import xg.c_2

/**
 * Receiver is only a namespace; the class object itself is not used.
 */
internal fun KClass<DelightDatabase>.createTrackerDatabase(driver: c_2): DelightDatabase = TrackerDatabase(driver)

internal fun KClass<DelightDatabase>.trackerSchema(): c_2.b_2 = TrackerDatabase.TrackerSchema
