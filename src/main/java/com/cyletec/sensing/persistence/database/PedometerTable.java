/*
 * Defines two pedometer tables that share column names: a sample table for raw step counts with
 * their times, and a queue table for readings with steps and start and end times. Static helpers
 * create both or drop both together.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Wrapper class for the pedometer database table and its columns.
 *
 */
class PedometerTable {

    static final String TABLE_NAME = "pedometer";
    static final String PERSISTENCE_TABLE_NAME = "pedometer_sample";

    private PedometerTable() {

    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(createPedometerPersistenceTable());
        db.execSQL(createPedometerQueueTable());

    }

    private static String createPedometerPersistenceTable() {
        // A sample inserted without a timestamp gets the current Unix time in seconds times 1000.
        // This table has no UNIQUE clause, so repeated timestamps are kept.
        return "CREATE TABLE " + PERSISTENCE_TABLE_NAME +
                '(' +
                PedometerTable.Columns._ID + " INTEGER PRIMARY KEY," +
                PedometerTable.Columns.STEPS + " INTEGER NOT NULL," +
                PedometerTable.Columns.TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)" +
                ')';
    }

    private static String createPedometerQueueTable() {
        // Start timestamps are UNIQUE, so a reading that starts at an already queued start time
        // fails to insert.
        return "CREATE TABLE " + TABLE_NAME +
                '(' +
                PedometerTable.Columns._ID + " INTEGER PRIMARY KEY," +
                PedometerTable.Columns.STEPS + " INTEGER NOT NULL," +
                PedometerTable.Columns.START_TIMESTAMP + " INTEGER NOT NULL," +
                PedometerTable.Columns.END_TIMESTAMP + " INTEGER NOT NULL," +
                "UNIQUE (" + PedometerTable.Columns.START_TIMESTAMP + ") ON CONFLICT FAIL" +
                ')';
    }

    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + PERSISTENCE_TABLE_NAME);
    }

    interface Columns extends BaseColumns {
        String STEPS = "steps";
        String START_TIMESTAMP = "startTimestamp";
        String END_TIMESTAMP = "endTimestamp";
        String TIMESTAMP = "timestamp";
    }
}
