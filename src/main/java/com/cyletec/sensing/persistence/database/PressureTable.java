/*
 * Defines the pressure table, with its name, column names and create SQL, and static helpers that
 * create or drop it.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Wrapper class for the pressure database table and its columns.
 *
 */
class PressureTable {
    static final String TABLE_NAME = "pressure";

    private PressureTable() {
        // Hide constructor, utility class.
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreate());
    }

    private static String onCreate() {
        // Timestamps are UNIQUE and default to the current Unix time in seconds times 1000 when an
        // insert omits them.
        return "CREATE TABLE " + TABLE_NAME +
                '(' +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.PRESSURE_READING + " INTEGER NOT NULL," +
                "UNIQUE (" + Columns.TIMESTAMP + ") ON CONFLICT FAIL)";
    }

    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    interface Columns extends BaseColumns {
        String TIMESTAMP = "timestamp";
        String PRESSURE_READING = "pressure";
    }
}
