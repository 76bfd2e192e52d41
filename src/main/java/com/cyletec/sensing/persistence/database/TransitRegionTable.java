package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class TransitRegionTable {

    interface Columns extends BaseColumns {

        String REGION_GEOHASH = "geohash";
    }

    static final String TABLE_NAME = "transit_region";

    private static String onCreate() {
        // ON CONFLICT IGNORE keeps one row per geohash. The column must be UNIQUE for
        // transit_node's foreign key to reference it.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.REGION_GEOHASH + " TEXT NOT NULL," +
                "UNIQUE (" + Columns.REGION_GEOHASH + ") ON CONFLICT IGNORE" +
                ");";
    }

    private TransitRegionTable() {
        // prevent instantiation.
    }

    /**
     * The table for storing transit regions.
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
