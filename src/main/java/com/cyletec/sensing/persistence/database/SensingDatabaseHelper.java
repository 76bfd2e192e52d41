/*
 * Creates and upgrades the SQLite schema that holds the sensing data, and lets callers wipe it.
 * onCreate builds the current tables by calling each table class's onCreate. onUpgrade applies
 * cumulative steps keyed on the old version. deleteAllData drops every user table and reruns
 * onCreate. The DAO classes share one instance of this helper to get their readable and writable
 * databases.
 */
package com.cyletec.sensing.persistence.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Performs database creations and upgrades.
 */
public class SensingDatabaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "SensingDatabaseHelper";

    /**
     * Used by TransitNodeDaoImpl.getAll to sort rows by the _id INTEGER PRIMARY KEY column.
     */
    static final String DEFAULT_ORDER_BY = "_id ASC";
    static final String LIMIT_SINGLE_ROW = "1";

    private static final String DATABASE_NAME = "Sensing.db";
    /**
     * When this goes up, SQLiteOpenHelper calls onUpgrade with the stored version, so each new
     * step needs a matching oldVersion < N block there.
     */
    private static final int DATABASE_VERSION = 20;

    @Deprecated
    private final File realmDatabaseDir;

    public SensingDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // The files directory holds the files that the version 12 upgrade step deletes.
        realmDatabaseDir = context.getFilesDir();
    }

    /**
     * Drops all the created tables.
     *
     * @param db The readable/writable database.
     */
    private void dropAllSensingTables(SQLiteDatabase db) {
        // Reads every table name from sqlite_master, including tables that no table class here
        // created.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        try {
            // Names are collected first, and the tables are dropped only after the whole result
            // has been read, so the schema does not change while this cursor is being read.
            List<String> tables = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            for (String table : tables) {
                // SQLite's internal sqlite_ tables and Android's android_metadata table are
                // skipped, so only the app's own tables are dropped.
                if (table.startsWith("sqlite_") || table.equals("android_metadata")) continue;
                db.execSQL("DROP TABLE " + table);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Resets the database.
     *
     * @param db The readable/writable database.
     */
    private void resetDatabase(SQLiteDatabase db) {
        this.dropAllSensingTables(db);
        // Recreating the tables right after the drop leaves an empty schema at the current version
        // rather than a database with no tables.
        this.onCreate(db);
    }

    /**
     * Deletes all the data from all the tables.
     */
    public void deleteAllData() {
        // Opening the writable database first runs onCreate or onUpgrade if they are needed, so
        // the reset always runs on a current schema.
        SQLiteDatabase db = this.getWritableDatabase();
        resetDatabase(db);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        // SQLite leaves foreign keys off by default, and this runs on every connection, so
        // transit_node's ON DELETE CASCADE to transit_region is enforced.
        db.setForeignKeyConstraintsEnabled(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite accepts a foreign key that names a table created later, so TransitNodeTable can
        // come before TransitRegionTable.
        ApplicationEventTable.onCreate(db);
        BatteryLevelTable.onCreate(db);
        BatteryStatusTable.onCreate(db);
        GeofenceEventTable.onCreate(db);
        GeofenceInfoTable.onCreate(db);
        LocationTable.onCreate(db);
        MonitorStateEventTable.onCreate(db);
        MotionTable.onCreate(db);
        PedometerTable.onCreate(db);
        PressureTable.onCreate(db);
        SensingRegionTable.onCreate(db);
        TransitNodeTable.onCreate(db);
        TransitRegionTable.onCreate(db);
        TrekTable.onCreate(db);
        VisitTable.onCreate(db);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The blocks are not exclusive, so an old database runs every later step in order. For
        // example, an upgrade from 14 runs the steps for 15 through 20.
        if (oldVersion < 12) {
            File realmFile = new File(realmDatabaseDir, "default.realm");
            File tempFile = new File(realmDatabaseDir, ".realm.temp");
            File lockFile = new File(realmDatabaseDir, "default.realm.lock");
            File managementFile = new File(realmDatabaseDir, "default.realm.management");
            // The four files are removed only if default.realm exists. Each delete result is
            // ignored, so a failed delete does not stop the upgrade.
            if (realmFile.exists()) {
                //noinspection ResultOfMethodCallIgnored
                realmFile.delete();
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
                //noinspection ResultOfMethodCallIgnored
                lockFile.delete();
                if (managementFile.exists()) {
                    // A directory has to be empty before File.delete can remove it, so its files
                    // are deleted first. listFiles returns null if the path is not a directory or
                    // cannot be read.
                    File[] files = managementFile.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            //noinspection ResultOfMethodCallIgnored
                            file.delete();
                        }
                    }
                    //noinspection ResultOfMethodCallIgnored
                    managementFile.delete();
                }
            }
        }
        if (oldVersion < 15) {
            // Drops every user table and recreates only the ten listed here. The battery, monitor
            // state, application event and pressure tables come from the later steps.
            dropAllSensingTables(db);
            GeofenceEventTable.onCreate(db);
            GeofenceInfoTable.onCreate(db);
            LocationTable.onCreate(db);
            MotionTable.onCreate(db);
            PedometerTable.onCreate(db);
            SensingRegionTable.onCreate(db);
            TransitNodeTable.onCreate(db);
            TransitRegionTable.onCreate(db);
            TrekTable.onCreate(db);
            VisitTable.onCreate(db);
        }
        if (oldVersion < 16) {
            BatteryLevelTable.onCreate(db);
            BatteryStatusTable.onCreate(db);
        }
        if (oldVersion < 17) {
            MonitorStateEventTable.onCreate(db);
            // The geofence event table is rebuilt, and its rows are lost. On an upgrade from below
            // 15, the table created just above is dropped again here.
            GeofenceEventTable.dropTable(db);
            GeofenceEventTable.onCreate(db);
        }
        if (oldVersion < 18) {
            ApplicationEventTable.onCreate(db);
        }
        if (oldVersion < 19) {
            PressureTable.onCreate(db);
        }
        if (oldVersion < 20) {
            // The geofence info table is rebuilt, so its stored rows are discarded.
            GeofenceInfoTable.dropTable(db);
            GeofenceInfoTable.onCreate(db);
        }
    }
}
