/*
 * Creates the CockpitLog table together with an insert trigger that keeps it to a rolling window
 * of recent rows. version reports the fixed schemaVersion constant.
 */
package app.schema.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class CockpitLogMigration : Migration {

    private val schemaVersion = 2022_07_13

    override val version: Int
        get() = schemaVersion

    override fun migrate(db: SupportSQLiteDatabase) {
        CockpitLogTableCreator.create(db)
    }

    private object CockpitLogTableCreator {
        fun create(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE CockpitLog (_id INTEGER PRIMARY KEY, timestamp INTEGER, value TEXT)")
            // After each insert, ids at or below the new id minus 250 are deleted, along with any
            // ids above it. For example, inserting id 300 removes ids up to 50 and any above 300,
            // leaving ids 51 to 300.
            db.execSQL("CREATE TRIGGER CockpitLogDeleteTail AFTER INSERT ON CockpitLog " +
                    "BEGIN DELETE FROM CockpitLog WHERE _id <= NEW._id - 250 OR _id > NEW._id; END;")
        }
    }
}
