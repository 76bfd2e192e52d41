package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class SensingRegionTable {

    interface Columns extends BaseColumns {

        String REGION_GEOHASH = "geohash";

    }

    static final String TABLE_NAME = "sensing_region";

    /**
     * @return a statement for creating the table.
     */
    private static String onCreate() {
        // ON CONFLICT IGNORE turns a duplicate geohash insert into a silent no-op instead of an
        // error, so each geohash is stored at most once.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.REGION_GEOHASH + " TEXT NOT NULL," +
                "UNIQUE (" + Columns.REGION_GEOHASH + ") ON CONFLICT IGNORE" +
                ");";
    }

    private SensingRegionTable() {
    }

    /**
     * The table for storing the current sensing region.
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
        // IF EXISTS lets this run on databases where the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

}
