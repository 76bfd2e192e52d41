/*
 * Migrates the schema in three steps run in a fixed order. First, CommutingRoutes is rebuilt
 * through a staging copy, with one column moved, one added and one renamed. Next, the old
 * departure rows become DepartureTables rows with matching DynamicModuleInstances entries.
 * Finally, Standort is copied into a new Places table and dropped. Departure rows refer to places
 * by a type-plus-normalized-name id that both later steps build the same way, so the departure
 * step must read Standort before the places step drops it.
 */
package app.schema.migrations

import android.database.sqlite.SQLiteDatabase
import app.connection.DepartureTableEntity
import app.connection.DynamicModuleInstanceEntity
import app.extensions.tableExists
import ch.sbb.mobile.android.vnext.common.model.SearchFilter
import androidx.sqlite.db.SupportSQLiteDatabase

class CommutingRoutesRebuildMigration : Migration {

    private val schemaVersion = 2022_09_27

    override val version: Int
        get() = schemaVersion

    override fun migrate(db: SupportSQLiteDatabase) {
        // CommutingRoutes is rebuilt first because it shares no table with the other two steps,
        // which keep their own order.
        CommutingRoutesRebuilder.rebuild(db)
        DepartureTableMigration.migrate(db)
        PlacesMigration.migrate(db)
    }

    private object CommutingRoutesRebuilder {

        /**
         * Used both as the staging table's column list, which SQLite accepts without types, and as
         * the select list from the old CommutingRoutes.
         */
        private val tempColumns = listOf(
            "_id",
            "from_id",
            "from_displayname",
            "from_type",
            "to_id",
            "to_displayname",
            "to_type",
            "via0_id",
            "via0_displayname",
            "via0_type",
            "via1_id",
            "via1_displayname",
            "via1_type",
            "via2_id",
            "via2_displayname",
            "via2_type",
            "outwards_earliest",
            "outwards_latest",
            "outwards_blocked_trips",
            "backwards_earliest",
            "backwards_latest",
            "days_of_week",
            "backwards_blocked_trips",
            "muted",
            "creation_timestamp"
        ).joinToString()

        /**
         * Must list the new table's columns in order: backwards_blocked_trips moves before
         * days_of_week, version is filled with null and muted becomes paused.
         */
        private val copyColumns = listOf(
            "_id",
            "from_id",
            "from_displayname",
            "from_type",
            "to_id",
            "to_displayname",
            "to_type",
            "via0_id",
            "via0_displayname",
            "via0_type",
            "via1_id",
            "via1_displayname",
            "via1_type",
            "via2_id",
            "via2_displayname",
            "via2_type",
            "outwards_earliest",
            "outwards_latest",
            "outwards_blocked_trips",
            "backwards_earliest",
            "backwards_latest",
            "backwards_blocked_trips",
            "days_of_week",
            "null", // version
            "muted AS paused",
            "creation_timestamp"
        ).joinToString()

        /**
         * Order matters: rows are staged in tempTable before CommutingRoutes is dropped, then
         * copied back with the new columns.
         */
        private val rebuildStatements = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable (${tempColumns})",
            "INSERT INTO tempTable SELECT ${tempColumns} FROM CommutingRoutes",
            "DROP TABLE CommutingRoutes",
            "CREATE TABLE CommutingRoutes (_id TEXT PRIMARY KEY, from_id TEXT, from_displayname TEXT, from_type TEXT, to_id TEXT, to_displayname TEXT, to_type TEXT, via0_id TEXT, via0_displayname TEXT, via0_type TEXT, via1_id TEXT, via1_displayname TEXT, via1_type TEXT, via2_id TEXT, via2_displayname TEXT, via2_type TEXT, outwards_earliest TEXT, outwards_latest TEXT, outwards_blocked_trips TEXT, backwards_earliest TEXT, backwards_latest TEXT, backwards_blocked_trips TEXT, days_of_week TEXT, version TEXT, paused INTEGER, creation_timestamp INTEGER)",
            "INSERT INTO CommutingRoutes SELECT ${copyColumns} FROM tempTable",
            "DROP TABLE tempTable"
        )

        /**
         * Executes the statements strictly in list order. The INSERT ... SELECT copies by
         * position, so it relies on copyColumns matching the new table's column order.
         */
        fun rebuild(db: SupportSQLiteDatabase) {
            rebuildStatements.forEach { db.execSQL(it) }
        }
    }

    private object DepartureTableMigration {

        /**
         * Only _id, departure_id, direction_id and filter are read from the old table.
         */
        private val departureColumns = listOf(
            "_id", "departure_id", "direction_id", "filter"
        ).joinToString()

        /**
         * Returns null when no Standort row has the id. Otherwise, type "A" and normalized name
         * "b" give "Ab".
         */
        private fun lookupStationName(db: SupportSQLiteDatabase, oldId: String): String? {
            var name: String? = null
            // The id is spliced into the SQL unquoted, so it must be a literal that SQLite can
            // compare with _id.
            db.query("SELECT type, normalized_name FROM Standort WHERE _id=$oldId LIMIT 1").use { c ->
                if (c.moveToFirst()) {
                    val typeColumn = c.getColumnIndexOrThrow("type")
                    val typeValue = if(c.isNull(typeColumn)) null else c.getString(typeColumn)
                    val nameColumn = c.getColumnIndexOrThrow("normalized_name")
                    val nameValue = if(c.isNull(nameColumn)) null else c.getString(nameColumn)
                    // Builds the same id that PlacesMigration derives from type ||
                    // normalized_name, so departure tables point at Places rows; a null part is
                    // concatenated as the text "null".
                    name = typeValue + nameValue
                }
            }
            return name
        }

        fun migrate(db: SupportSQLiteDatabase) {
            // Both target tables are created before the old table is checked, so they exist even
            // when there is nothing to migrate.
            db.execSQL("CREATE TABLE DynamicModuleInstances (_id INTEGER PRIMARY KEY, sort_order INTEGER, enabled INTEGER, module_id INTEGER, module_item_id INTEGER)")
            db.execSQL("CREATE TABLE DepartureTables (_id INTEGER PRIMARY KEY, is_from_current_location INTEGER, departure_station_id TEXT, direction_station_id TEXT, filter TEXT)")
            // Seeds a departure table for the current location with module instance 1 at sort
            // order 0, so migrated rows start at order 1.
            db.execSQL("INSERT INTO DepartureTables (_id, is_from_current_location, departure_station_id, direction_station_id, filter) VALUES (1, 1, NULL, NULL, NULL)")
            // module_item_id 1 points the seeded module instance at the seeded DepartureTables row
            // with _id 1.
            db.execSQL("INSERT INTO DynamicModuleInstances (_id, sort_order, enabled, module_id, module_item_id) VALUES (1, 0, 1, 1, 1)")

            // Without the old table only the seeded rows exist.
            if (!db.tableExists("NorviRio")) {
                return
            }

            var order = 1
            // Migrated rows get their sort orders in the order the query returns them.
            val c = db.query("SELECT $departureColumns FROM NorviRio")
            while (c.moveToNext()) {
                // getColumnIndexOrThrow makes the migration fail if the old table lacks one of
                // these columns.
                val departureColumnIndex = c.getColumnIndexOrThrow("departure_id")
                val oldDepartureId = if (c.isNull(departureColumnIndex)) null else c.getString(departureColumnIndex)
                // A null old id skips the lookup and stays null, as does an id with no Standort
                // row.
                val departureId = oldDepartureId?.let { lookupStationName(db, it) }

                val directionColumnIndex = c.getColumnIndexOrThrow("direction_id")
                val oldDirectionId = if (c.isNull(directionColumnIndex)) null else c.getString(directionColumnIndex)
                val directionId = oldDirectionId?.let { lookupStationName(db, it) }

                val filterColumnIndex = c.getColumnIndexOrThrow("filter")
                // A null filter stays null through the chain below. For example,
                // ["CABLEWAY","BUS"] ends up as CABLECAR,BUS.
                val filter = if (c.isNull(filterColumnIndex)) null else c.getString(filterColumnIndex)
                // Turns a stored JSON-like array into a plain comma list and renames two old
                // filter values to current SearchFilter names.
                val newFilter = filter
                    ?.replace("[", "")
                    ?.replace("]", "")
                    ?.replace("\"", "")
                    ?.replace("CABLEWAY", SearchFilter.CABLECAR.name)
                    ?.replace("TRAMWAY", SearchFilter.TRAM.name)
                // insert returns the new row id, which becomes the module instance's
                // module_item_id.
                val departureTableId = db.insert("DepartureTables", SQLiteDatabase.CONFLICT_REPLACE, DepartureTableEntity(null, false, departureId, directionId, newFilter).toContentValues())
                // A failed insert returns -1; no module instance is created, but order still
                // advances.
                if (departureTableId != -1L) {
                    // module_id 1 matches the seeded instance, and each migrated table gets the
                    // next sort order.
                    db.insert("DynamicModuleInstances", SQLiteDatabase.CONFLICT_REPLACE, DynamicModuleInstanceEntity(null, order, true, 1L, departureTableId).toContentValues())
                }
                order++
            }
            c.close()
            // Dropped only after every row has been copied into the new tables.
            db.execSQL("DROP TABLE NorviRio")
        }
    }

    /**
     * Must run after DepartureTableMigration, whose station lookups read Standort before it is
     * dropped here.
     */
    private object PlacesMigration {
        /**
         * The columns follow the column order of Places. type || normalized_name builds the same
         * id as lookupStationName when both parts are present. The CAST to REAL avoids integer
         * division, so a stored 46948000 becomes 46.948 rather than 46.
         */
        private val placeColumns = listOf(
            "type || normalized_name AS id",
            "name AS title",
            "normalized_name AS normalized_title",
            "address",
            "type",
            "CAST(latitude AS REAL) / 1000000 AS latitude",
            "CAST(longitude AS REAL) / 1000000 AS longitude",
            "external_id"
        ).joinToString()

        /**
         * Rows are copied before Standort is dropped; in the reverse order nothing would be left
         * to copy.
         */
        private val migrationStatements = listOf(
            "INSERT INTO Places SELECT ${placeColumns} FROM Standort",
            "DROP TABLE Standort"
        )

        fun migrate(db: SupportSQLiteDatabase) {
            // Places is created even when Standort is missing, so the new schema always contains
            // it.
            db.execSQL("CREATE TABLE Places (id TEXT PRIMARY KEY, title TEXT, normalized_title TEXT, address TEXT, type TEXT, latitude REAL, longitude REAL, external_id TEXT)")
            if (!db.tableExists("Standort")) {
                return
            }
            migrationStatements.forEach { db.execSQL(it) }
        }
    }

}
