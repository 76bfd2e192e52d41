/*
 * Defines the geofence_event table schema and its column names, with static helpers that create or
 * drop the table on a given SQLiteDatabase.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class GeofenceEventTable {

    static final String TABLE_NAME = "geofence_event";

    /**
     * The timestamp default is whole seconds times 1000, so an insert that omits it gets
     * milliseconds rounded down to the second: 12:00:00.750 becomes 12:00:00.000. UNIQUE
     * (timestamp, geofenceId) with ON CONFLICT FAIL rejects a row that repeats both values.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            Columns._ID + " INTEGER PRIMARY KEY," +
            Columns.GEOFENCE_ID + " TEXT NOT NULL," +
            Columns.TYPE + " TEXT NOT NULL," +
            Columns.EVENT_TYPE + " TEXT NOT NULL," +
            Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
            Columns.LATITUDE + " REAL NOT NULL," +
            Columns.LONGITUDE + " REAL NOT NULL," +
            Columns.RADIUS + " REAL NOT NULL," +
            "UNIQUE (" + Columns.TIMESTAMP + "," + Columns.GEOFENCE_ID + ") ON CONFLICT FAIL" +
            ")";

    static void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void dropTable(final SQLiteDatabase db) {
        // IF EXISTS lets this run even when the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private GeofenceEventTable() {
    }

    /**
     * Extends BaseColumns to inherit _ID, the name of the integer primary key column.
     */
    interface Columns extends BaseColumns {
        String GEOFENCE_ID = "geofenceId";
        String TYPE = "type";
        String EVENT_TYPE = "eventType";
        String TIMESTAMP = "timestamp";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String RADIUS = "radius";
    }
}
