package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * This class constructs and drops database tables for visits.
 * <ul>
 *     <li>Visit table is intended to store visits as uploadable object.</li>
 *     <li>Current visit table is intended to store current visits, which
 *     are no completed (no departure time). If, however, a new visit starts,
 *     the new visit is associated with a uniquely generated ID and
 *     put as an entry to this table.</li>
 * </ul>
 */
class VisitTable {
	private VisitTable() {
		// Do nothing.
	}

	/**
	 * Table columns.
	 */
	interface Columns extends BaseColumns {
		String RECORDED_TIMESTAMP = "recordedTimestamp";
		String LATITUDE = "latitude";
		String LONGITUDE = "longitude";
		String RADIUS = "radius";
		String ARRIVAL_TIMESTAMP = "arrivalTimestamp";
		String DEPARTURE_TIMESTAMP = "departureTimestamp";
	}

	static final String TABLE_NAME = "visit";
	static final String PERSISTENCE_TABLE_NAME = "current_visit";

	private static String createVisitQueueTable() {
		// Timestamps are epoch milliseconds; the default multiplies epoch seconds by 1000, so e.g.
		// 1700000000 becomes 1700000000000.
		return "CREATE TABLE " + TABLE_NAME + "("
			+ Columns._ID + " INTEGER PRIMARY KEY,"
			+ Columns.RECORDED_TIMESTAMP
			+ " INTEGER NOT NULL DEFAULT "
			+ "(strftime('%s', 'now') * 1000),"
			+ Columns.LATITUDE + " REAL NOT NULL,"
			+ Columns.LONGITUDE + " REAL NOT NULL,"
			+ Columns.RADIUS + " REAL NOT NULL,"
			+ Columns.ARRIVAL_TIMESTAMP + " INTEGER NOT NULL,"
			+ Columns.DEPARTURE_TIMESTAMP + " INTEGER,"
			+ "UNIQUE (" + Columns.ARRIVAL_TIMESTAMP + ") "
			+ "ON CONFLICT REPLACE)";
	}

	private static String createCurrentVisitPersistenceTable() {
		// Holds the open visit only, so it has no departure column.
		return "CREATE TABLE " + PERSISTENCE_TABLE_NAME + "("
			+ Columns._ID + " INTEGER PRIMARY KEY,"
			+ Columns.RECORDED_TIMESTAMP
			+ " INTEGER NOT NULL DEFAULT "
			+ "(strftime('%s', 'now') * 1000),"
			+ Columns.LATITUDE + " REAL NOT NULL,"
			+ Columns.LONGITUDE + " REAL NOT NULL,"
			+ Columns.RADIUS + " REAL NOT NULL,"
			+ Columns.ARRIVAL_TIMESTAMP + " INTEGER NOT NULL)";
	}

	/**
	 * Both tables are dropped; onCreate must run afterwards to recreate them.
	 */
	static void dropTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + PERSISTENCE_TABLE_NAME);
	}

	/**
	 * Creates the visit upload table and the current-visit table.
	 */
	static void onCreate(SQLiteDatabase db) {
		db.execSQL(createVisitQueueTable());
		db.execSQL(createCurrentVisitPersistenceTable());
	}
}
