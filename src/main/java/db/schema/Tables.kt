/*
 * Declares one schema object per table, each a private-constructor class with a single shared
 * instance that holds the table name and its CREATE TABLE statement. None of them passes trigger,
 * drop-trigger or insert SQL, so those stay null and no table brings triggers or seed rows. The
 * name given to TableSchema is the name used in SQL and can differ from the class name, so queries
 * must use the string, not the class.
 */
package db.schema

// The tables AppDatabase creates. The statements are those of the migrations in app/schema
// (the latest one per table); SearchHistory, Tf2UserTiles, SilentPushLogging and Telmenix have none
// there and take the columns their entities read and write.

/** One table: its name and the SQL that creates it (plus optional trigger and seed rows). */
abstract class TableSchema(
    val tableName: String,
    val createTableSql: String,
    val createTriggerSql: String? = null,
    val dropTriggerSql: String? = null,
    val insertSql: String? = null,
)

/**
 * Keyed by normalized_title, so only one row can hold a given value; a second insert with the same
 * value conflicts.
 */
class SearchedPlacesTable private constructor() : TableSchema(
    "SearchedPlaces",
    "CREATE TABLE SearchedPlaces (normalized_title TEXT PRIMARY KEY, external_id TEXT, title TEXT, type TEXT, latitude REAL, longitude REAL, timestamp INTEGER, favorite INTEGER)",
) {
    /**
     * The private constructor makes this the only instance; every table below follows the same
     * pattern.
     */
    companion object {
        val instance = SearchedPlacesTable()
    }
}

/**
 * In SQLite, _id INTEGER PRIMARY KEY is an alias for the rowid, so a row inserted without an _id
 * gets the next id automatically. Most tables below use the same key.
 */
class SearchHistoryTable private constructor() : TableSchema(
    "SearchHistory",
    "CREATE TABLE SearchHistory (_id INTEGER PRIMARY KEY, departure TEXT, departureExternalId TEXT, departureType TEXT, target TEXT, targetExternalId TEXT, targetType TEXT, latitude REAL, longitude REAL, timestamp INTEGER)",
) {
    companion object {
        val instance = SearchHistoryTable()
    }
}

/**
 * Position and size on the grid are kept in four INTEGER columns: column, row, columnSpan and
 * rowSpan.
 */
class Tf2UserTileTable private constructor() : TableSchema(
    "Tf2UserTiles",
    "CREATE TABLE Tf2UserTiles (_id INTEGER PRIMARY KEY, locationName TEXT, type TEXT, customTitle TEXT, customSubtitle TEXT, customImagePath TEXT, customImagePathVersion INTEGER, externalId TEXT, latitude REAL, longitude REAL, column INTEGER, row INTEGER, columnSpan INTEGER, rowSpan INTEGER)",
) {
    companion object {
        val instance = Tf2UserTileTable()
    }
}

/**
 * Keyed by the text app_id, which the caller must supply on insert, unlike the rowid-backed _id
 * tables.
 */
class ConnectionTable private constructor() : TableSchema(
    "Connection",
    "CREATE TABLE Connection (app_id TEXT PRIMARY KEY, reconstruction_context TEXT, legend_items TEXT, legend_occupancy_items TEXT, days_of_operation TEXT, price_info TEXT, connection_section TEXT, connection_id TEXT, departure TEXT, departure_time TEXT, departure_date TEXT, departure_platform TEXT, departure_track_label TEXT, departure_track_label_accessibility TEXT, arrival TEXT, arrival_time TEXT, arrival_date TEXT, transfers INTEGER, vias TEXT, duration TEXT, duration_accessibility TEXT, realtime_info TEXT, transport_identification TEXT, service_attributes TEXT, surcharge_obligation INTEGER, offer_url TEXT, day_difference TEXT, day_difference_accessibility TEXT, ticketing_info TEXT, occupancy_first TEXT, occupancy_second TEXT, legend_accessibility_items TEXT)",
) {
    companion object {
        val instance = ConnectionTable()
    }
}

/**
 * Shares the app_id text key and the reconstruction_context column with Connection.
 */
class TripsTable private constructor() : TableSchema(
    "Trips",
    "CREATE TABLE Trips (app_id TEXT PRIMARY KEY, reconstruction_context TEXT, subscription_id TEXT, ticket_ids TEXT, last_modified_timestamp INTEGER, deleted INTEGER, local_user_id TEXT, status TEXT, needs_refresh INTEGER)",
) {
    companion object {
        val instance = TripsTable()
    }
}

class SilentPushLoggingTable private constructor() : TableSchema(
    "SilentPushLogging",
    "CREATE TABLE SilentPushLogging (_id INTEGER PRIMARY KEY, messageId TEXT, received_timestamp INTEGER)",
) {
    companion object {
        val instance = SilentPushLoggingTable()
    }
}

/**
 * No table here declares a foreign key, so traveler_id in the travel-card tables is a plain
 * INTEGER that SQLite never checks against this table.
 */
class TravelersTable private constructor() : TableSchema(
    "Travelers",
    "CREATE TABLE Travelers (_id INTEGER PRIMARY KEY, family_name TEXT, first_name TEXT, date_of_birth TEXT, travelcard_type INTEGER, logged_in INTEGER)",
) {
    companion object {
        val instance = TravelersTable()
    }
}

class CalsaRaTravelCardsTable private constructor() : TableSchema(
    "CalsaRaTravelCards",
    "CREATE TABLE CalsaRaTravelCards (_id INTEGER PRIMARY KEY, traveler_id INTEGER, type TEXT, name TEXT, fare_network_travel_card_id INTEGER, travel_card_type TEXT, valid_from TEXT, valid_until TEXT, subline TEXT, bravazo_allowed INTEGER, blue_card TEXT)",
) {
    companion object {
        val instance = CalsaRaTravelCardsTable()
    }
}

/**
 * The class name differs from the SQL name MideTixTravelCards, and SQL must use the latter.
 */
class FareNetworkTravelCardsTable private constructor() : TableSchema(
    "MideTixTravelCards",
    "CREATE TABLE MideTixTravelCards (_id INTEGER PRIMARY KEY, traveler_id INTEGER, code INTEGER, name TEXT, zalririx_id TEXT, all_zones INTEGER, travel_class TEXT, zones TEXT)",
) {
    companion object {
        val instance = FareNetworkTravelCardsTable()
    }
}

/**
 * Besides the schema, this class exposes five column names as properties. Each must match a column
 * in the CREATE statement, or queries built from them fail.
 */
class PurchasedTicketsTable private constructor() : TableSchema(
    "PurchasedTickets",
    "CREATE TABLE PurchasedTickets (ticketId TEXT PRIMARY KEY, dossierId TEXT, mainLine TEXT, subLine TEXT, infoLine TEXT, description TEXT, validFrom TEXT, validUntil TEXT, barCode_type TEXT, barCode_option TEXT, barCode_payload TEXT, barCode_height INTEGER, barCode_width INTEGER, barCode_rawData TEXT, isScreenticket INTEGER, refundState TEXT, isB2B INTEGER, ticketType TEXT, refundFormularLink TEXT, traveler TEXT, travelClass TEXT, discountCard TEXT, articleTitle TEXT, price TEXT, calsaRaOrGuestId TEXT, paymentMethodType TEXT, paymentMethodMainLine TEXT, displayInfo_ticketType TEXT, displayInfo_additionalInfo TEXT, displayInfo_connectionBound INTEGER, displayInfo_titleLine_firstSegment TEXT, displayInfo_titleLine_lastSegment TEXT, displayInfo_titleLine_direction TEXT, isLocalNetwork INTEGER)",
) {
    val ticketId = "ticketId"
    val dossierId = "dossierId"
    val validUntil = "validUntil"
    val refundState = "refundState"
    val calsaRaOrGuestId = "calsaRaOrGuestId"

    companion object {
        val instance = PurchasedTicketsTable()
    }
}

/**
 * Same shape as CockpitLog: a timestamp and a text value per row.
 */
class BravaZoLogTable private constructor() : TableSchema(
    "BravaZoLog",
    "CREATE TABLE BravaZoLog (_id INTEGER PRIMARY KEY, timestamp INTEGER, value TEXT)",
) {
    companion object {
        val instance = BravaZoLogTable()
    }
}

/**
 * Created in SQL as Telmenix; the class name is not the table name.
 */
class GhettoboxTable private constructor() : TableSchema(
    "Telmenix",
    "CREATE TABLE Telmenix (_id INTEGER PRIMARY KEY, name TEXT, title TEXT, text TEXT, linkTitle TEXT, linkUrl TEXT, ontime INTEGER, offtime INTEGER, read INTEGER, hash TEXT)",
) {
    companion object {
        val instance = GhettoboxTable()
    }
}

/**
 * Room for exactly three vias, via0 to via2, each stored as id, display name and type; a fourth
 * cannot be kept without a schema change. _id is TEXT here, so the rowid alias does not apply.
 */
class CommutingRoutesTable private constructor() : TableSchema(
    "CommutingRoutes",
    "CREATE TABLE CommutingRoutes (_id TEXT PRIMARY KEY, from_id TEXT, from_displayname TEXT, from_type TEXT, to_id TEXT, to_displayname TEXT, to_type TEXT, via0_id TEXT, via0_displayname TEXT, via0_type TEXT, via1_id TEXT, via1_displayname TEXT, via1_type TEXT, via2_id TEXT, via2_displayname TEXT, via2_type TEXT, outwards_earliest TEXT, outwards_latest TEXT, outwards_blocked_trips TEXT, backwards_earliest TEXT, backwards_latest TEXT, backwards_blocked_trips TEXT, days_of_week TEXT, version TEXT, paused INTEGER, creation_timestamp INTEGER)",
) {
    companion object {
        val instance = CommutingRoutesTable()
    }
}

class CockpitLogTable private constructor() : TableSchema(
    "CockpitLog",
    "CREATE TABLE CockpitLog (_id INTEGER PRIMARY KEY, timestamp INTEGER, value TEXT)",
) {
    companion object {
        val instance = CockpitLogTable()
    }
}

/**
 * filter is a single TEXT column, so any filter settings are kept as one string.
 */
class DepartureTablesTable private constructor() : TableSchema(
    "DepartureTables",
    "CREATE TABLE DepartureTables (_id INTEGER PRIMARY KEY, is_from_current_location INTEGER, departure_station_id TEXT, direction_station_id TEXT, filter TEXT)",
) {
    companion object {
        val instance = DepartureTablesTable()
    }
}

/**
 * Also has a normalized_title column, but here the key is the text id, so several rows may share a
 * title.
 */
class PlacesTable private constructor() : TableSchema(
    "Places",
    "CREATE TABLE Places (id TEXT PRIMARY KEY, title TEXT, normalized_title TEXT, address TEXT, type TEXT, latitude REAL, longitude REAL, external_id TEXT)",
) {
    companion object {
        val instance = PlacesTable()
    }
}

/**
 * sort_order is an ordinary column; SQLite keeps no row order of its own, so ordering has to be
 * requested with ORDER BY.
 */
class DynamicModuleInstancesTable private constructor() : TableSchema(
    "DynamicModuleInstances",
    "CREATE TABLE DynamicModuleInstances (_id INTEGER PRIMARY KEY, sort_order INTEGER, enabled INTEGER, module_id INTEGER, module_item_id INTEGER)",
) {
    companion object {
        val instance = DynamicModuleInstancesTable()
    }
}
