/*
 * Stores battery level and battery status readings in two SQLite tables, reaching the database
 * through the shared SensingDatabaseHelper on each call. Each kind has count, get, delete and
 * insert methods that mirror one another. Every get runs an id-ordered, limited query and passes
 * the cursor to a converter that builds model objects and closes the cursor. Deletion removes rows
 * by id inside one transaction. Inserts keep the timestamp carried by the reading.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.SensingBatteryLevel;
import com.cyletec.sensing.model.SensingBatteryStatus;
import com.cyletec.sensing.persistence.BatteryStateDao;

import java.util.ArrayList;
import java.util.List;

public class BatteryStateDaoImpl implements BatteryStateDao {

    private static final String TAG = BatteryStateDaoImpl.class.getSimpleName();
    private final SensingDatabaseHelper databaseHelper;

    public BatteryStateDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Walks the cursor from the first row until past the last one, building one
     * SensingBatteryLevel per row, then closes the cursor; an empty cursor gives an empty list.
     * The level is read with getFloat even though the column is REAL.
     */
    private List<SensingBatteryLevel> getSensingBatteryLevels(Cursor cursor) {
        List<SensingBatteryLevel> batteryLevels = new ArrayList<>();
        final int COL_ID = cursor.getColumnIndexOrThrow(BatteryLevelTable.Columns._ID);
        final int COL_LEVEL = cursor.getColumnIndexOrThrow(BatteryLevelTable.Columns.BATTERY_LEVEL);
        final int COL_TIMESTAMP = cursor.getColumnIndexOrThrow(BatteryLevelTable.Columns.TIMESTAMP);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final int id = cursor.getInt(COL_ID);
            final float level = cursor.getFloat(COL_LEVEL);
            final long timestamp = cursor.getLong(COL_TIMESTAMP);
            final SensingBatteryLevel batteryLevel = new SensingBatteryLevel.Builder()
                    .withId(id)
                    .withBatteryLevelReading(level, timestamp)
                    .build();
            batteryLevels.add(batteryLevel);
            cursor.moveToNext();
        }
        cursor.close();
        return batteryLevels;
    }

    /**
     * Same walk as for levels, but the status column is read as an int; the cursor is closed once
     * all rows are read.
     */
    private List<SensingBatteryStatus> getSensingBatteryStatuses(Cursor cursor) {
        List<SensingBatteryStatus> batteryStatuses = new ArrayList<>();
        final int COL_ID = cursor.getColumnIndexOrThrow(BatteryStatusTable.Columns._ID);
        final int COL_STATUS = cursor.getColumnIndexOrThrow(BatteryStatusTable.Columns.BATTERY_STATUS);
        final int COL_TIMESTAMP = cursor.getColumnIndexOrThrow(BatteryStatusTable.Columns.TIMESTAMP);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final int id = cursor.getInt(COL_ID);
            final int status = cursor.getInt(COL_STATUS);
            final long timestamp = cursor.getLong(COL_TIMESTAMP);
            final SensingBatteryStatus batteryStatus = new SensingBatteryStatus.Builder()
                    .withId(id)
                    .withBatteryStatusReading(status, timestamp)
                    .build();
            batteryStatuses.add(batteryStatus);
            cursor.moveToNext();
        }
        cursor.close();
        return batteryStatuses;
    }

    @Override
    public long countBatteryLevels() {
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(c, BatteryLevelTable.TABLE_NAME);
    }

    @Override
    public long countBatteryStatuses() {
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(c, BatteryStatusTable.TABLE_NAME);
    }

    @Override
    public void deleteBatteryLevels(List<SensingBatteryLevel> batteryLevels) {
        // An empty list returns before opening the database or starting a transaction.
        if (batteryLevels.isEmpty()) {
            return;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The deletes commit only if setTransactionSuccessful is reached. An exception from any
        // delete leaves the transaction unsuccessful, so endTransaction in finally rolls back
        // every delete in the batch.
        db.beginTransaction();
        try {
            int deleted = 0;
            for (SensingBatteryLevel batteryLevel : batteryLevels) {
                deleted += db.delete(BatteryLevelTable.TABLE_NAME,
                        BatteryLevelTable.Columns._ID + "=?",
                        new String[]{Integer.toString(batteryLevel.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteBatteryStatuses(List<SensingBatteryStatus> batteryStatuses) {
        if (batteryStatuses.isEmpty()) {
            return;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // Same all-or-nothing batch delete as for levels, applied to the status table.
        db.beginTransaction();
        try {
            int deleted = 0;
            for (SensingBatteryStatus batteryStatus : batteryStatuses) {
                deleted += db.delete(BatteryStatusTable.TABLE_NAME,
                        BatteryStatusTable.Columns._ID + "=?",
                        new String[]{Integer.toString(batteryStatus.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * No timestamp filter: returns up to maxCount rows with the lowest _ID values, so the earliest
     * inserted rows come first.
     */
    public List<SensingBatteryLevel> getBatteryLevels(int maxCount) {
        String[] COLS = {
                BatteryLevelTable.Columns._ID,
                BatteryLevelTable.Columns.BATTERY_LEVEL,
                BatteryLevelTable.Columns.TIMESTAMP
        };
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(BatteryLevelTable.TABLE_NAME, COLS, null, null, null, null,
                BatteryLevelTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getSensingBatteryLevels(cursor);
    }

    @Override
    public List<SensingBatteryLevel> getBatteryLevels(int maxCount, long maxTimestamp) {
        String[] COLS = {
                BatteryLevelTable.Columns._ID,
                BatteryLevelTable.Columns.BATTERY_LEVEL,
                BatteryLevelTable.Columns.TIMESTAMP
        };
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(BatteryLevelTable.TABLE_NAME, COLS, BatteryLevelTable.Columns.TIMESTAMP + "<=?",
                new String[]{Long.toString(maxTimestamp)},
                null, null, BatteryLevelTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getSensingBatteryLevels(cursor);
    }

    /**
     * Unfiltered status read: up to maxCount rows in ascending _ID order.
     */
    public List<SensingBatteryStatus> getBatteryStatuses(int maxCount) {
        String[] COLS = {
                BatteryStatusTable.Columns._ID,
                BatteryStatusTable.Columns.BATTERY_STATUS,
                BatteryStatusTable.Columns.TIMESTAMP
        };
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(BatteryStatusTable.TABLE_NAME, COLS, null, null, null, null,
                BatteryStatusTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getSensingBatteryStatuses(cursor);
    }

    @Override
    public List<SensingBatteryStatus> getBatteryStatuses(int maxCount, long maxTimestamp) {
        String[] COLS = {
                BatteryStatusTable.Columns._ID,
                BatteryStatusTable.Columns.BATTERY_STATUS,
                BatteryStatusTable.Columns.TIMESTAMP
        };
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(BatteryStatusTable.TABLE_NAME, COLS, BatteryStatusTable.Columns.TIMESTAMP + "<=?",
                new String[]{Long.toString(maxTimestamp)},
                null, null, BatteryStatusTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getSensingBatteryStatuses(cursor);
    }

    @Override
    public void insert(SensingBatteryLevel batteryLevel) {
        ContentValues values = new ContentValues();
        // The reading's own timestamp is stored. Because the column is UNIQUE, a second level with
        // the same timestamp breaks the constraint, and SQLiteDatabase.insert returns -1 instead
        // of throwing.
        values.put(BatteryLevelTable.Columns.BATTERY_LEVEL, batteryLevel.getChargeLevel());
        values.put(BatteryLevelTable.Columns.TIMESTAMP, batteryLevel.getTimestamp());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.insert(BatteryLevelTable.TABLE_NAME, null, values);
    }

    @Override
    public void insert(SensingBatteryStatus batteryStatus) {
        ContentValues values = new ContentValues();
        // The same UNIQUE timestamp rule holds in the status table, so two statuses with one
        // timestamp cannot both be stored.
        values.put(BatteryStatusTable.Columns.BATTERY_STATUS, batteryStatus.getStatus());
        values.put(BatteryStatusTable.Columns.TIMESTAMP, batteryStatus.getTimestamp());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.insert(BatteryStatusTable.TABLE_NAME, null, values);
    }

    @Override
    public void reset() {
        // No-op
    }
}
