/*
 * Rebuilds several legacy tables into a new schema as migration 20220603. Most steps copy the old
 * columns into a scratch tempTable, drop the old table, create the new one with declared types and
 * a primary key, then insert the rows back by position with renames and conversions. The traveler
 * step also parses each profile's JSON card arrays into two new card tables. The history step
 * fills in unknown search-history locations from known ones before deleting the rest. Every step
 * that uses tempTable drops it at its start and at its end.
 */
package app.schema.migrations

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import androidx.sqlite.db.SupportSQLiteDatabase
import ch.sbb.mobile.android.vnext.common.db.entities.SearchHistoryEntity
import org.json.JSONArray
import org.json.JSONObject
import app.extensions.getBooleanOrNull
import app.extensions.getJsonArrayOrNull
import app.extensions.getJsonObjectOrNull
import app.extensions.getStringOrNull
import app.ui.helpers.booleanToInt

class MainMigration : Migration {
    override val version: Int
        get() = 20220603

    private object PlaceMigration {
        /**
         * These old StandortVerlauf columns are copied into tempTable by name, so each one must
         * exist in the legacy table or the INSERT fails.
         */
        private val columnList = listOf(
            "normalized_name",
            "external_id",
            "name",
            "type",
            "latitude",
            "longitude",
            "timestamp",
            "favorite",
        ).joinToString()

        /**
         * The expressions follow the exact column order of SearchedPlaces, because the INSERT
         * matches by position. Coordinates are cast to REAL before the division, since SQLite
         * integer division would drop the fraction: 47376887 becomes 47.376887, not 47.
         */
        private val selectColumns = listOf(
            "normalized_name AS normalized_title",
            "external_id",
            "name AS title",
            "type",
            "CAST(latitude AS REAL) / 1000000 AS latitude",
            "CAST(longitude AS REAL) / 1000000 AS longitude",
            "timestamp",
            "favorite",
        ).joinToString()

        /**
         * The steps run in this order: clear any leftover tempTable, copy the rows, drop the old
         * table, create the new one, copy back with renames, then drop the scratch table.
         * normalized_title is the primary key, so two legacy rows with the same normalized_name
         * make the final INSERT fail.
         */
        private val statements = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($columnList)",
            "INSERT INTO tempTable SELECT $columnList FROM StandortVerlauf",
            "DROP TABLE StandortVerlauf",
            "CREATE TABLE SearchedPlaces (normalized_title TEXT PRIMARY KEY, external_id TEXT, title TEXT, type TEXT, latitude REAL, longitude REAL, timestamp INTEGER, favorite INTEGER)",
            "INSERT INTO SearchedPlaces SELECT $selectColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        /**
         * The statements run in list order; dropping StandortVerlauf before the copy would lose
         * its rows.
         */
        fun run(db: SupportSQLiteDatabase) {
            statements.forEach { db.execSQL(it) }
        }
    }

    private object TripMigration {
        /**
         * DAYS_OF_WEEK is copied only so the UPDATE in tripStatements can read it; the new Trips
         * table has no such column.
         */
        private val tripColumns = listOf(
            "APP_ID",
            "RECONSTRUCTION_CONTEXT",
            "SUBSCRIPTION_ID",
            "TICKET_IDS",
            "LAST_MODIFIED_DATE",
            "DAYS_OF_WEEK",
            "DELETED",
            "LOCAL_USER_ID",
            "STATUS",
        ).joinToString()

        /**
         * strftime('%s') turns LAST_MODIFIED_DATE into Unix seconds, and a date it cannot parse
         * gives NULL. Every migrated trip starts with needs_refresh 0. DAYS_OF_WEEK is left out,
         * so the nine expressions line up with the nine Trips columns.
         */
        private val tripSelectColumns = listOf(
            "APP_ID AS app_id",
            "RECONSTRUCTION_CONTEXT AS reconstruction_context",
            "SUBSCRIPTION_ID AS subscription_id",
            "TICKET_IDS AS ticket_ids",
            "CAST(strftime('%s', LAST_MODIFIED_DATE) as integer) AS last_modified_timestamp",
            "DELETED AS deleted",
            "LOCAL_USER_ID AS local_user_id",
            "STATUS AS status",
            "0 AS needs_refresh",
        ).joinToString()

        /**
         * The UPDATE runs before the copy back. It marks as deleted each trip whose DAYS_OF_WEEK
         * differs from the empty string. A NULL DAYS_OF_WEEK compares as NULL, so that row is left
         * untouched. SQLite column names ignore case, so deleted matches DELETED.
         */
        private val tripStatements = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($tripColumns)",
            "INSERT INTO tempTable SELECT $tripColumns FROM TRIPS",
            "UPDATE tempTable SET deleted=1 WHERE DAYS_OF_WEEK != ''",
            "DROP TABLE TRIPS",
            "CREATE TABLE Trips (app_id TEXT PRIMARY KEY, reconstruction_context TEXT, subscription_id TEXT, ticket_ids TEXT, last_modified_timestamp INTEGER, deleted INTEGER, local_user_id TEXT, status TEXT, needs_refresh INTEGER)",
            "INSERT INTO Trips SELECT $tripSelectColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        /**
         * The Connection columns are copied as they stand; only the upper-case
         * LEGEND_ACCESSIBILITY_ITEMS is renamed on the way back.
         */
        private val connectionColumns = listOf(
            "app_id",
            "reconstruction_context",
            "legend_items",
            "legend_occupancy_items",
            "days_of_operation",
            "price_info",
            "connection_section",
            "connection_id",
            "departure",
            "departure_time",
            "departure_date",
            "departure_platform",
            "departure_track_label",
            "departure_track_label_accessibility",
            "arrival",
            "arrival_time",
            "arrival_date",
            "transfers",
            "vias",
            "duration",
            "duration_accessibility",
            "realtime_info",
            "transport_identification",
            "service_attributes",
            "surcharge_obligation",
            "offer_url",
            "day_difference",
            "day_difference_accessibility",
            "ticketing_info",
            "occupancy_first",
            "occupancy_second",
            "LEGEND_ACCESSIBILITY_ITEMS",
        ).joinToString()

        /**
         * The order matches the new Connection table, and the only change is the lower-case alias
         * on the last column.
         */
        private val connectionSelectColumns = listOf(
            "app_id",
            "reconstruction_context",
            "legend_items",
            "legend_occupancy_items",
            "days_of_operation",
            "price_info",
            "connection_section",
            "connection_id",
            "departure",
            "departure_time",
            "departure_date",
            "departure_platform",
            "departure_track_label",
            "departure_track_label_accessibility",
            "arrival",
            "arrival_time",
            "arrival_date",
            "transfers",
            "vias",
            "duration",
            "duration_accessibility",
            "realtime_info",
            "transport_identification",
            "service_attributes",
            "surcharge_obligation",
            "offer_url",
            "day_difference",
            "day_difference_accessibility",
            "ticketing_info",
            "occupancy_first",
            "occupancy_second",
            "LEGEND_ACCESSIBILITY_ITEMS as legend_accessibility_items",
        ).joinToString()

        /**
         * Rebuilding the table makes app_id the primary key and declares the column types, for
         * example INTEGER for transfers and surcharge_obligation.
         */
        private val connectionStatements = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($connectionColumns)",
            "INSERT INTO tempTable SELECT $connectionColumns FROM Connection",
            "DROP TABLE Connection",
            "CREATE TABLE Connection (app_id TEXT PRIMARY KEY, reconstruction_context TEXT, legend_items TEXT, legend_occupancy_items TEXT, days_of_operation TEXT, price_info TEXT, connection_section TEXT, connection_id TEXT, departure TEXT, departure_time TEXT, departure_date TEXT, departure_platform TEXT, departure_track_label TEXT, departure_track_label_accessibility TEXT, arrival TEXT, arrival_time TEXT, arrival_date TEXT, transfers INTEGER, vias TEXT, duration TEXT, duration_accessibility TEXT, realtime_info TEXT, transport_identification TEXT, service_attributes TEXT, surcharge_obligation INTEGER, offer_url TEXT, day_difference TEXT, day_difference_accessibility TEXT, ticketing_info TEXT, occupancy_first TEXT, occupancy_second TEXT, legend_accessibility_items TEXT)",
            "INSERT INTO Connection SELECT $connectionSelectColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        /**
         * Trips is rebuilt before Connection. Both lists use tempTable, and each list drops it at
         * its start.
         */
        fun run(db: SupportSQLiteDatabase) {
            tripStatements.forEach { db.execSQL(it) }
            connectionStatements.forEach { db.execSQL(it) }
        }
    }

    private object TravelerMigration {
        /**
         * These columns go from ReisendeProfile into Travelers; the JSON card columns are read
         * separately through abosSelectQuery.
         */
        private val travelerColumns = listOf(
            "_id",
            "name",
            "first_name",
            "date_of_birth",
            "abo_type",
            "logged_in",
        ).joinToString()

        /**
         * Selects _id plus the two JSON array columns that hold each traveler's cards.
         */
        private val abo = listOf(
            "_id",
            "verbund_abos",
            "calsara_abos",
        ).joinToString()

        /**
         * Renames name to family_name and abo_type to travelcard_type. _id is kept so that card
         * rows can point to it through traveler_id.
         */
        private val travelerSelectColumns = listOf(
            "_id",
            "name AS family_name",
            "first_name",
            "date_of_birth",
            "abo_type AS travelcard_type",
            "logged_in",
        ).joinToString()

        /**
         * The three target tables are created without IF NOT EXISTS, so none of them may exist
         * when this step runs.
         */
        private val travelerStatements = listOf(
            "CREATE TABLE Travelers (_id INTEGER PRIMARY KEY, family_name TEXT, first_name TEXT, date_of_birth TEXT, travelcard_type INTEGER, logged_in INTEGER)",
            "CREATE TABLE MideTixTravelCards (_id INTEGER PRIMARY KEY, traveler_id INTEGER, code INTEGER, name TEXT, zalririx_id TEXT, all_zones INTEGER, travel_class TEXT, zones TEXT)",
            "CREATE TABLE CalsaRaTravelCards (_id INTEGER PRIMARY KEY, traveler_id INTEGER, type TEXT, name TEXT, fare_network_travel_card_id INTEGER, travel_card_type TEXT, valid_from TEXT, valid_until TEXT, subline TEXT, bravazo_allowed INTEGER, blue_card TEXT)",
        )

        /**
         * The ReisendeProfile row with _id 0 is never copied into Travelers.
         */
        private val travelerStatements2 = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($travelerColumns)",
            "INSERT INTO tempTable SELECT $travelerColumns FROM ReisendeProfile WHERE _id != 0",
            "INSERT INTO Travelers SELECT $travelerSelectColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        /**
         * Applies the same _id != 0 filter, so cards are imported only for travelers that were
         * copied into Travelers.
         */
        private val abosSelectQuery = "SELECT $abo FROM ReisendeProfile WHERE _id != 0"

        /**
         * Executed last, after every row of card JSON has been read from ReisendeProfile.
         */
        private val dropLegacyTableStatement = "DROP TABLE ReisendeProfile"

        /**
         * Inserts one card and returns its new row id, which insertCalsaRaCard stores as a link.
         * aboVerbundCode, displayName and allZones are required, and org.json throws JSONException
         * if one is missing. travel_class falls back to SECOND. Zones ["10","11"] join to
         * "10","11" with the quotes kept, and the filter turns that into 10,11. A missing zones
         * array stores NULL.
         */
        private fun insertFareNetworkCard(db: SupportSQLiteDatabase, card: JSONObject, travelerId: Long?): Long {
            return db.insert(
                "MideTixTravelCards",
                SQLiteDatabase.CONFLICT_REPLACE,
                contentValuesOf(
                    "traveler_id" to travelerId,
                    "code" to card.getString("aboVerbundCode"),
                    "name" to card.getString("displayName"),
                    "zalririx_id" to card.getStringOrNull("zalririxId"),
                    "all_zones" to card.getBoolean("allZones"),
                    "travel_class" to (card.getStringOrNull("travelClass") ?: "SECOND"),
                    // keep only digits and separators of the zone list
                    "zones" to card.getJsonArrayOrNull("zones")?.join(",")?.filter { it.isDigit() || it == ',' },
                ),
            )
        }

        /**
         * A nested verbundAbo is stored first with a null traveler_id. Its row id then links the
         * CalsaRa card to it through fare_network_travel_card_id.
         */
        private fun insertCalsaRaCard(db: SupportSQLiteDatabase, card: JSONObject, travelerId: Long): Long {
            // Holds the nested card's row id, or null when verbundAbo is absent, which leaves
            // fare_network_travel_card_id NULL.
            val fareNetworkCard = card.getJsonObjectOrNull("verbundAbo")?.let {
                insertFareNetworkCard(db, it, null)
            }
            // type, name and validFrom are required. Both boolean flags fall back to 0 when
            // absent; otherwise booleanToInt converts them.
            return db.insert(
                "CalsaRaTravelCards",
                SQLiteDatabase.CONFLICT_REPLACE,
                contentValuesOf(
                    "traveler_id" to travelerId,
                    "type" to mapCardType(card.getString("type")),
                    "name" to card.getString("name"),
                    "fare_network_travel_card_id" to fareNetworkCard,
                    "travel_card_type" to mapTravelCardType(card.getStringOrNull("aboType")),
                    "valid_from" to card.getString("validFrom"),
                    "valid_until" to card.getStringOrNull("validUntil"),
                    "subline" to card.getStringOrNull("subline"),
                    "bravazo_allowed" to (card.getBooleanOrNull("bravaZoAllowed")?.booleanToInt() ?: 0),
                    "blue_card" to (card.getBooleanOrNull("blueCard")?.booleanToInt() ?: 0),
                ),
            )
        }

        /**
         * Maps the legacy aboType; null or any value not listed gives NONE.
         */
        private fun mapTravelCardType(type: String?): String {
            return when (type) {
                "GA_ERSTE" -> "GA_FIRST"
                "GA_ZWEITE" -> "GA_SECOND"
                "HALBTAX" -> "HALBTAX"
                else -> "NONE"
            }
        }

        /**
         * VERBUND becomes FARE_NETWORK and GLOBAL stays the same; any other type becomes GENERIC.
         */
        private fun mapCardType(type: String): String {
            return when (type) {
                "GLOBAL" -> "GLOBAL"
                "VERBUND" -> "FARE_NETWORK"
                else -> "GENERIC"
            }
        }

        /**
         * The order matters: tables first, then travelers, then cards. ReisendeProfile is dropped
         * only after the cursor has read all of its rows.
         */
        fun migrate(db: SupportSQLiteDatabase) {
            travelerStatements.forEach { db.execSQL(it) }
            travelerStatements2.forEach { db.execSQL(it) }
            // The cursor returns one row per copied traveler, and both JSON columns are parsed for
            // each row.
            val cursor = db.query(abosSelectQuery)
            while (cursor.moveToNext()) {
                // Each card row is tied to the traveler's kept _id.
                val travelerId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
                val verbundAbosArray = JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("verbund_abos")))
                for (i in 0 until verbundAbosArray.length()) {
                    insertFareNetworkCard(db, verbundAbosArray.getJSONObject(i), travelerId)
                }
                // CalsaRa cards are inserted after the traveler's fare network cards. Each nested
                // verbundAbo adds one more MideTixTravelCards row with a null traveler_id.
                val calsaRaAbosArray = JSONArray(cursor.getString(cursor.getColumnIndexOrThrow("calsara_abos")))
                for (i in 0 until calsaRaAbosArray.length()) {
                    insertCalsaRaCard(db, calsaRaAbosArray.getJSONObject(i), travelerId)
                }
            }
            cursor.close()
            db.execSQL(dropLegacyTableStatement)
        }
    }

    private object PurchasedTicketMigration {
        /**
         * These are the legacy PurchasedTickets columns, including gueltigVon and gueltigBis,
         * which are renamed on the way back.
         */
        private val ticketColumns = listOf(
            "ticketId",
            "dossierId",
            "mainLine",
            "subLine",
            "infoLine",
            "description",
            "gueltigVon",
            "gueltigBis",
            "barCode_type",
            "barCode_option",
            "barCode_payload",
            "barCode_height",
            "barCode_width",
            "barCode_rawData",
            "isScreenticket",
            "refundState",
            "isB2B",
            "ticketType",
            "refundFormularLink",
            "traveler",
            "travelClass",
            "discountCard",
            "articleTitle",
            "price",
            "calsaRaOrGuestId",
            "paymentMethodType",
            "paymentMethodMaskedNumber",
            "isLocalNetwork",
        ).joinToString()

        /**
         * The expressions match the new table's 34 columns by position. The six displayInfo
         * columns get NULL, except displayInfo_connectionBound, which gets 0. price is cast to
         * TEXT, so 12.5 is stored as '12.5'. paymentMethodMaskedNumber moves into
         * paymentMethodMainLine.
         */
        private val ticketSelectColumns = listOf(
            "ticketId",
            "dossierId",
            "mainLine",
            "subLine",
            "infoLine",
            "description",
            "gueltigVon AS validFrom",
            "gueltigBis AS validUntil",
            "barCode_type",
            "barCode_option",
            "barCode_payload",
            "barCode_height",
            "barCode_width",
            "barCode_rawData",
            "isScreenticket",
            "refundState",
            "isB2B",
            "ticketType",
            "refundFormularLink",
            "traveler",
            "travelClass",
            "discountCard",
            "articleTitle",
            "CAST(price AS TEXT) AS price",
            "calsaRaOrGuestId",
            "paymentMethodType",
            "paymentMethodMaskedNumber AS paymentMethodMainLine",
            "null",
            "null",
            "0",
            "null",
            "null",
            "null",
            "isLocalNetwork",
        ).joinToString()

        /**
         * ticketId becomes the primary key, so duplicate ticket ids in the legacy table make the
         * final INSERT fail.
         */
        private val ticketStatements = listOf(
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($ticketColumns)",
            "INSERT INTO tempTable SELECT $ticketColumns FROM PurchasedTickets",
            "DROP TABLE PurchasedTickets",
            "CREATE TABLE PurchasedTickets (ticketId TEXT PRIMARY KEY, dossierId TEXT, mainLine TEXT, subLine TEXT, infoLine TEXT, description TEXT, validFrom TEXT, validUntil TEXT, barCode_type TEXT, barCode_option TEXT, barCode_payload TEXT, barCode_height INTEGER, barCode_width INTEGER, barCode_rawData TEXT, isScreenticket INTEGER, refundState TEXT, isB2B INTEGER, ticketType TEXT, refundFormularLink TEXT, traveler TEXT, travelClass TEXT, discountCard TEXT, articleTitle TEXT, price TEXT, calsaRaOrGuestId TEXT, paymentMethodType TEXT, paymentMethodMainLine TEXT, displayInfo_ticketType TEXT, displayInfo_additionalInfo TEXT, displayInfo_connectionBound INTEGER, displayInfo_titleLine_firstSegment TEXT, displayInfo_titleLine_lastSegment TEXT, displayInfo_titleLine_direction TEXT, isLocalNetwork INTEGER)",
            "INSERT INTO PurchasedTickets SELECT $ticketSelectColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        fun run(db: SupportSQLiteDatabase) {
            ticketStatements.forEach { db.execSQL(it) }
        }
    }

    private object HistoryMigration {
        private fun deleteUnknownEntries(db: SupportSQLiteDatabase) {
            // Removes every row whose departure or target type is still u after resolution.
            db.delete("SearchHistory", "departureType=? OR targetType=?", arrayOf("u", "u"))
        }

        // Entries of type "u" (unknown) take id and type from another entry with the same name
        private fun resolveUnknownEntries(db: SupportSQLiteDatabase) {
            // All rows are loaded into memory first, so the updates below never run against the
            // cursor being read.
            val entries = buildList<SearchHistoryEntity> {
                val cursor = db.query("SELECT * FROM SearchHistory")
                while (cursor.moveToNext()) {
                    add(SearchHistoryEntity.fromCursor(cursor))
                }
                cursor.close()
            }
            // Maps name to (id, type) for every side that is not u and has a non-null name, id and
            // type. toMap keeps the last pair for a repeated name, and within one entry the end
            // side comes after the start side.
            val knownLocations = entries
                .flatMap { listOf(
                    (if (it.startType != "u" && it.startType != null && it.startName != null && it.startId != null) it.startName to (it.startId to it.startType) else null),
                    (if (it.endType != "u" && it.endType != null && it.endName != null && it.endId != null) it.endName to (it.endId to it.endType) else null),
                ) }
                .filterNotNull()
                .toMap()
            // Tries both sides of every entry; the start side is written to the departure columns
            // and the end side to the target columns.
            entries.forEach {
                it.resolveUnknownEntry(db, knownLocations, true)
                it.resolveUnknownEntry(db, knownLocations, false)
            }
        }

        private fun SearchHistoryEntity.resolveUnknownEntry(db: SupportSQLiteDatabase, knownLocations: Map<String, Pair<String, String>>, isStart: Boolean) {
            // Returns unless the chosen side has a non-null name and type u.
            if ((if (isStart) startName else endName)?.takeIf { (if (isStart) startType else endType) == "u" } == null) return
            val (externalIdColumn, typeColumn, nameColumn) = if (isStart) Triple("departureExternalId", "departureType", "departure") else Triple("targetExternalId", "targetType", "target")
            val name = if (isStart) startName else endName
            // A name with no known location is left unchanged, and deleteUnknownEntries removes it
            // later.
            knownLocations[name]?.let { (externalId, type) ->
                ContentValues().also {
                    it.put(externalIdColumn, externalId)
                    it.put(typeColumn, type)
                }.let {
                    // Updates every row whose name column matches and whose type is still u, not
                    // only this entry. Example: rows 1 and 2 both have departure Alpha with type
                    // u, and row 3 has target Alpha with id 7 and type x. The first call fixes
                    // rows 1 and 2. Later calls for Alpha match nothing, because those rows are no
                    // longer type u.
                    db.update("SearchHistory", SQLiteDatabase.CONFLICT_ABORT, it, "$nameColumn=? AND $typeColumn=?", arrayOf(name, "u"))
                }
            }
        }

        /**
         * Resolution must run first; deleting first would remove every unknown row, including rows
         * that could have been filled in.
         */
        fun migrate(db: SupportSQLiteDatabase) {
            resolveUnknownEntries(db)
            deleteUnknownEntries(db)
        }
    }

    private object BravaZoLogMigration {
        /**
         * These columns are read from ZalririxLog by name.
         */
        private val zalririxColumns = listOf(
            "_id",
            "timestamp",
            "value",
        ).joinToString()

        /**
         * Written into BravaZoLog in its declared order; the list is identical to zalririxColumns,
         * so every value is copied unchanged.
         */
        private val bravaZoColumns = listOf(
            "_id",
            "timestamp",
            "value",
        ).joinToString()

        /**
         * The trigger is dropped explicitly before ZalririxLog. The log rows move unchanged into
         * BravaZoLog.
         */
        private val statements = listOf(
            "DROP TRIGGER IF EXISTS ZalririxLogDeleteTail",
            "DROP TABLE IF EXISTS tempTable",
            "CREATE TABLE tempTable ($zalririxColumns)",
            "INSERT INTO tempTable SELECT $zalririxColumns FROM ZalririxLog",
            "DROP TABLE ZalririxLog",
            "CREATE TABLE BravaZoLog (_id INTEGER PRIMARY KEY, timestamp INTEGER, value TEXT)",
            "INSERT INTO BravaZoLog SELECT $bravaZoColumns FROM tempTable",
            "DROP TABLE tempTable",
        )

        fun run(db: SupportSQLiteDatabase) {
            statements.forEach { db.execSQL(it) }
        }
    }

    /**
     * The steps touch separate tables and share only tempTable, so each step finishes before the
     * next starts. An exception from any step leaves migrate, and the later steps do not run.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        PlaceMigration.run(db)
        TripMigration.run(db)
        TravelerMigration.migrate(db)
        PurchasedTicketMigration.run(db)
        HistoryMigration.migrate(db)
        BravaZoLogMigration.run(db)
    }
}
