/*
 * Creates an empty CommutingRoutes table as migration 20220617 and reads or moves no existing
 * rows.
 */
package app.schema.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

class CommutingRoutesMigration : Migration {
    override val version: Int
        get() = 20220617

    private object CreateRoutesStep {
        fun run(db: SupportSQLiteDatabase) {
            // Each endpoint and each of the three vias is stored as id, display name and type
            // columns; creation_timestamp is the only INTEGER column.
            db.execSQL("CREATE TABLE CommutingRoutes (_id TEXT PRIMARY KEY, from_id TEXT, from_displayname TEXT, from_type TEXT, to_id TEXT, to_displayname TEXT, to_type TEXT, via0_id TEXT, via0_displayname TEXT, via0_type TEXT, via1_id TEXT, via1_displayname TEXT, via1_type TEXT, via2_id TEXT, via2_displayname TEXT, via2_type TEXT, outwards_earliest TEXT, outwards_latest TEXT, outwards_blocked_trips TEXT, backwards_earliest TEXT, backwards_latest TEXT, days_of_week TEXT, backwards_blocked_trips TEXT, deleted TEXT, muted TEXT, creation_timestamp INTEGER)")
        }
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        CreateRoutesStep.run(db)
    }
}
