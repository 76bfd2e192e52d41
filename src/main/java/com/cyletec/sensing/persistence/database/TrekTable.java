package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class TrekTable {

    interface Columns extends BaseColumns {

        String TIMESTAMP = "timestamp";
        String NODE_ID = "nodeId";
        String MONITORED_IDS = "monitoredIds";
    }

    static final String TABLE_NAME = "sensing_trek";

    private static String onCreate() {
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.NODE_ID + " TEXT NOT NULL," +
                Columns.MONITORED_IDS + " TEXT NOT NULL)";
    }

    private TrekTable() {
    }

    /**
     * The table for storing transit nodes and geofences.
     *
     * @param db The writable database.
     */
    static void onCreate(SQLiteDatabase db) {
        String query = onCreate();
        db.execSQL(query);
    }

    /**
     * Drops the table from the database
     *
     * @param db The writable database.
     */
    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

}
