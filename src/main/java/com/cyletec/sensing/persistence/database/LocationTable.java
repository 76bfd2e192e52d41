/*
 * Defines the location table schema and its column names, with static helpers to create and drop
 * the table.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class LocationTable {

    static final String TABLE_NAME = "location";

    /**
     * createdTimestamp has no default, so every insert must supply it, and its UNIQUE ON CONFLICT
     * FAIL rule rejects a second row with the same value. recordedTimestamp defaults to the
     * current time in milliseconds, truncated to whole seconds, when an insert omits it.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + "(" +
            Columns._ID + " INTEGER PRIMARY KEY," +
            Columns.CREATED_TIMESTAMP + " INTEGER NOT NULL," +
            Columns.RECORDED_TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
            Columns.LATITUDE + " REAL NOT NULL," +
            Columns.LONGITUDE + " REAL NOT NULL," +
            Columns.HORIZONTAL_ACCURACY + " REAL NOT NULL," +
            Columns.ALTITUDE + " REAL NOT NULL," +
            Columns.SPEED + " REAL NOT NULL," +
            Columns.BEARING + " REAL NOT NULL," +
            "UNIQUE (" + Columns.CREATED_TIMESTAMP + ") ON CONFLICT FAIL" +
            ")";

    static void onCreate(final SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    static void dropTable(final SQLiteDatabase db) {
        // IF EXISTS lets this run even when the table is absent.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private LocationTable() {
    }

    /**
     * Extends BaseColumns, which supplies the _ID primary key column name used by queries and
     * deletes.
     */
    interface Columns extends BaseColumns {
        String RECORDED_TIMESTAMP = "recordedTimestamp";
        String CREATED_TIMESTAMP = "createdTimestamp";
        String LATITUDE = "latitude";
        String LONGITUDE = "longitude";
        String HORIZONTAL_ACCURACY = "horizontalAccuracy";
        String ALTITUDE = "altitude";
        String SPEED = "speed";
        String BEARING = "bearing";
    }
}
