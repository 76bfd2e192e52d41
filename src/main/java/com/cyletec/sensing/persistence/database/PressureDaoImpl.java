/*
 * Stores pressure readings with their timestamps in the pressure table and hands them out in
 * batches for a read-then-delete cycle. get returns up to a limit of rows stamped at or before a
 * time, lowest id first, and delete removes the returned rows by id in one transaction. Each
 * method asks the shared helper for a database when called.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.SensingPressure;
import com.cyletec.sensing.persistence.PressureDao;

import java.util.ArrayList;
import java.util.List;

public class PressureDaoImpl implements PressureDao {

    private static final String TAG = "PressureDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    public PressureDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void reset() {
    }

    @Override
    public void insert(SensingPressure pressure) {
        ContentValues values = new ContentValues();
        values.put(PressureTable.Columns.PRESSURE_READING, pressure.getPressure());
        // The timestamp is the UNIQUE column, so a second reading at the same timestamp is not
        // stored; SQLiteDatabase.insert returns -1 instead of throwing.
        values.put(PressureTable.Columns.TIMESTAMP, pressure.getTimestamp());

        SQLiteDatabase database =  databaseHelper.getWritableDatabase();
        database.insert(PressureTable.TABLE_NAME, null, values);
    }

    @Override
    public long count() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, PressureTable.TABLE_NAME);
    }

    @Override
    public List<SensingPressure> get(int limit, long timeLimit) {
        String[] projection = {PressureTable.Columns._ID, PressureTable.Columns.PRESSURE_READING, PressureTable.Columns.TIMESTAMP};
        // For timeLimit 5000, a row stamped 5000 is returned and one stamped 5001 is not.
        String selection = PressureTable.Columns.TIMESTAMP + "<=?";
        String[] selectionArgs = {Long.toString(timeLimit)};
        String sortOrder = PressureTable.Columns._ID + " ASC";
        String readLimit = Integer.toString(limit);

        SQLiteDatabase db =  databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(PressureTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, readLimit);
        List<SensingPressure> list = new ArrayList<>();

        int idColumnIndex = cursor.getColumnIndexOrThrow(PressureTable.Columns._ID);
        int pressureReadingColumnIndex = cursor.getColumnIndexOrThrow(PressureTable.Columns.PRESSURE_READING);
        int timestampColumnIndex = cursor.getColumnIndexOrThrow(PressureTable.Columns.TIMESTAMP);

        // An empty result leaves the cursor after the last row, so an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(idColumnIndex);
            // The pressure is read back as an int, matching the INTEGER column.
            int pressureReading = cursor.getInt(pressureReadingColumnIndex);
            long timestamp = cursor.getLong(timestampColumnIndex);
            SensingPressure pressure = new SensingPressure.Builder().withPressure(pressureReading).at(timestamp).withId(id).build();
            list.add(pressure);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    @Override
    public void delete(List<SensingPressure> datagrams) {
        // An empty list returns before the database is opened.
        if (datagrams.size() == 0) {
            return;
        }

        SQLiteDatabase db =  databaseHelper.getWritableDatabase();
        int rows = 0;
        // If any delete throws, endTransaction runs without setTransactionSuccessful and no delete
        // is committed.
        db.beginTransaction();
        try {
            for (SensingPressure datagram : datagrams) {
                String selection = PressureTable.Columns._ID + "=?";
                String[] selectionArgs = {Integer.toString(datagram.getId())};
                rows += db.delete(PressureTable.TABLE_NAME, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
