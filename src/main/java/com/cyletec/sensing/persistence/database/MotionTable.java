/*
 * Defines the motion table: its name, column names and create SQL, with static helpers that create
 * or drop it. It has a start timestamp, a recorded timestamp, a confidence, and six integer flag
 * columns, one per activity.
 */
package com.cyletec.sensing.persistence.database;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

/**
 * Wrapper class for the motion database table and its columns.
 *
 */
class MotionTable {
    static final String TABLE_NAME = "motion";

    private MotionTable() {
        // Hide constructor, utility class.
    }

    static void onCreate(SQLiteDatabase db) {
        db.execSQL(onCreate());
    }

    private static String onCreate() {
        // Each start timestamp may appear once, so a second insert with the same start fails. The
        // recorded timestamp defaults to the current Unix time in seconds times 1000 only when an
        // insert omits it.
        return "CREATE TABLE " + TABLE_NAME +
                '(' +
                Columns._ID + " INTEGER PRIMARY KEY," +
                Columns.START_TIMESTAMP + " INTEGER NOT NULL," +
                Columns.RECORDED_TIMESTAMP + " INTEGER NOT NULL DEFAULT (strftime('%s', 'now') * 1000)," +
                Columns.CONFIDENCE + " INTEGER NOT NULL," +
                Columns.STATIONARY + " INTEGER NOT NULL," +
                Columns.WALKING + " INTEGER NOT NULL," +
                Columns.RUNNING + " INTEGER NOT NULL," +
                Columns.AUTOMOTIVE + " INTEGER NOT NULL," +
                Columns.CYCLING + " INTEGER NOT NULL," +
                Columns.UNKNOWN + " INTEGER NOT NULL," +
                "UNIQUE (" + Columns.START_TIMESTAMP + ") ON CONFLICT FAIL)";
    }

    /**
     * Dropping uses IF EXISTS, so it does not fail when the table is absent.
     */
    static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
    }

    interface Columns extends BaseColumns {
        String START_TIMESTAMP = "startTimestamp";
        String RECORDED_TIMESTAMP = "recordedTimestamp";
        String CONFIDENCE = "confidence";
        String STATIONARY = "stationary";
        String WALKING = "walking";
        String RUNNING = "running";
        String CYCLING = "cycling";
        String AUTOMOTIVE = "automotive";
        String UNKNOWN = "unknown";
    }
}
