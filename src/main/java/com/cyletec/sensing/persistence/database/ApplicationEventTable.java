/*
 * Holds the schema of the application event table: its name, its column names and the SQL that
 * creates or drops it, run on a handle the caller passes in.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class ApplicationEventTable {

    static final String TABLE_NAME = "application_event";

    private ApplicationEventTable() { /* Prevent instantiation */ }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    /**
     * A missing timestamp defaults to whole seconds times 1000, so 5 seconds is stored as 5000. ON
     * CONFLICT FAIL rejects a second row with an equal timestamp.
     */
    private static String onCreate() {
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.EVENT + " TEXT NOT NULL," +
                "UNIQUE (" + Columns.TIMESTAMP + ") ON CONFLICT FAIL" +
                ")";
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreate());
    }

    interface Columns extends BaseColumns {

        String EVENT = "event";

        String TIMESTAMP = "timestamp";

        // Note that _ID is from BaseColumns
    }
}
