/*
 * Defines the monitor state table: its name, its column names and the SQL that creates it, plus
 * static helpers that create or drop it on a database passed in. The helpers are package-private,
 * so only code in this package can run them.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Wrapper class for the monitor state events database table and its columns.
 *
 */
public class MonitorStateEventTable {
    static final String TABLE_NAME = "monitor_state";

    private MonitorStateEventTable() {
        // Hide constructor, utility class.
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreate());
    }

    private static String onCreate() {
        // An insert that repeats an existing monitor and timestamp pair fails under the UNIQUE
        // clause.
        return "CREATE TABLE " + TABLE_NAME +
                '(' +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.MONITOR + " TEXT NOT NULL," +
                Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.STATE + " TEXT NOT NULL," +
                Columns.REASON + " TEXT," +
                "UNIQUE (" + Columns.TIMESTAMP + ',' + Columns.MONITOR + ") ON CONFLICT FAIL)";
    }

    interface Columns extends BaseColumns {
        String MONITOR = "monitor";
        String TIMESTAMP = "timestamp";
        String STATE = "state";
        String REASON = "reason";
    }
}
