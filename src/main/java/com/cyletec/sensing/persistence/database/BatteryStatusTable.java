/*
 * Holds the schema of the battery status table: its name, its column names and the SQL that
 * creates or drops it, run on a handle the caller passes in.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class BatteryStatusTable {

    static final String TABLE_NAME = "battery_status";

    private BatteryStatusTable() { /* Prevent instantiation */ }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    private static String onCreate() {
        // Statuses are stored as INTEGER. A missing timestamp defaults to whole seconds times
        // 1000, and two rows may not share a timestamp.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.BATTERY_STATUS + " INTEGER NOT NULL," +
                "UNIQUE (" + Columns.TIMESTAMP + ") ON CONFLICT FAIL" +
                ")";
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreate());
    }

    interface Columns extends BaseColumns {

        String BATTERY_STATUS = "state";

        String TIMESTAMP = "timestamp";

        // Note that _ID is from BaseColumns
    }
}
