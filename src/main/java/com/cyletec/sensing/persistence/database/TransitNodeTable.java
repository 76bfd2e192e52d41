/*
 * Defines the transit_node table and the DDL that creates and drops it, with each row tied to its
 * region's geohash.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

class TransitNodeTable {

    interface Columns extends BaseColumns {

        String NODE_ID = "nodeId";

        String LATITUDE = "latitude";

        String LONGITUDE = "longitude";

        String RADIUS = "radius";

        /**
         * Rows are matched on the geohash value rather than on _id.
         */
        String REGION_GEOHASH = "region"; // relationship to a row in the transit_region table.

        String CONNECTED_NODES = "connectedNodes";

        String CONNECTED_REGIONS = "connectedRegions";
    }

    static final String TABLE_NAME = "transit_node";

    private static String onCreate() {
        // nodeId is unique across all regions. The two connected columns allow NULL because
        // TransitNodeDaoImpl.join stores empty sets as NULL. The cascade removes a region's nodes
        // when its transit_region row is deleted, given the foreign keys enabled in onConfigure.
        return "CREATE TABLE " + TABLE_NAME + "(" +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.NODE_ID + " TEXT NOT NULL UNIQUE," +
                Columns.LATITUDE + " REAL NOT NULL," +
                Columns.LONGITUDE + " REAL NOT NULL," +
                Columns.RADIUS + " REAL NOT NULL," +
                Columns.REGION_GEOHASH + " TEXT NOT NULL," +
                Columns.CONNECTED_NODES + " TEXT," +
                Columns.CONNECTED_REGIONS + " TEXT," +
                "FOREIGN KEY (" + Columns.REGION_GEOHASH + ") REFERENCES " + TransitRegionTable.TABLE_NAME + "(" + TransitRegionTable.Columns.REGION_GEOHASH + ") ON DELETE CASCADE" +
                ");";
    }

    private TransitNodeTable() {
    }

    /**
     * The table for storing transit nodes.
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
