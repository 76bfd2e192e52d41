/*
 * Defines the monitored_geofence table schema and its column names, with static helpers to create
 * and drop the table.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class GeofenceInfoTable {

    static final String TABLE_NAME = "monitored_geofence";
    /**
     * UNIQUE (geofenceId) with ON CONFLICT REPLACE makes an insert of an existing identifier
     * delete the old row first, so each identifier appears at most once. The timestamp default
     * gives milliseconds truncated to whole seconds and applies only when an insert omits the
     * column.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            Columns._ID + " INTEGER PRIMARY KEY," +
            Columns.IDENTIFIER + " TEXT NOT NULL," +
            Columns.LATITUDE + " REAL NOT NULL," +
            Columns.LONGITUDE + " REAL NOT NULL," +
            Columns.RADIUS + " REAL NOT NULL," +
            Columns.TYPE + " TEXT NOT NULL," +
            Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
            "UNIQUE (" + Columns.IDENTIFIER + ") ON CONFLICT REPLACE" +
            ")";

    static void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void dropTable(final SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private GeofenceInfoTable() {
    }

    interface Columns extends BaseColumns {
        /**
         * IDENTIFIER maps to the column named geofenceId, the same column name the event table
         * uses.
         */
        String IDENTIFIER = "geofenceId";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String RADIUS = "radius";
        String TYPE = "type";
        String TIMESTAMP = "timestamp";
    }
}
