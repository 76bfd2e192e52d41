/*
 * Stores motion samples in the motion table and reads them back in batches, so a caller can fetch
 * rows, handle them, and then delete exactly those rows by id. Each call asks the shared database
 * helper for a database. insert stamps each row with the current time, get selects by that stamp
 * and returns rows lowest id first, and delete removes the returned rows in one transaction. The
 * six activity flags go in as booleans and come back by comparing the stored integer with 1.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.SensingMotion;
import com.cyletec.sensing.persistence.MotionDao;

import java.util.ArrayList;
import java.util.List;

public class MotionDaoImpl implements MotionDao {

    private static final String TAG = "MotionDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    public MotionDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void reset() {
    }

    @Override
    public void insert(SensingMotion motion) {
        ContentValues values = new ContentValues();
        // The recorded time is taken here, at insert, and it is the value get filters on. The
        // start time comes from the motion itself and is the UNIQUE column, so
        // SQLiteDatabase.insert returns -1 instead of adding a second row with the same start
        // time.
        values.put(MotionTable.Columns.RECORDED_TIMESTAMP, System.currentTimeMillis());
        values.put(MotionTable.Columns.START_TIMESTAMP, motion.getTimestamp());
        values.put(MotionTable.Columns.CONFIDENCE, motion.getConfidence());
        values.put(MotionTable.Columns.STATIONARY, motion.isStationary());
        values.put(MotionTable.Columns.WALKING, motion.isWalking());
        values.put(MotionTable.Columns.RUNNING, motion.isRunning());
        values.put(MotionTable.Columns.CYCLING, motion.isCycling());
        values.put(MotionTable.Columns.AUTOMOTIVE, motion.isAutomotive());
        values.put(MotionTable.Columns.UNKNOWN, motion.isUnknown());

        SQLiteDatabase database =  databaseHelper.getWritableDatabase();
        database.insert(MotionTable.TABLE_NAME, null, values);
    }

    @Override
    public long count() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, MotionTable.TABLE_NAME);
    }

    @Override
    public List<SensingMotion> get(int limit, long timeLimit) {
        String[] projection = {
                MotionTable.Columns._ID,
                MotionTable.Columns.RECORDED_TIMESTAMP,
                MotionTable.Columns.START_TIMESTAMP,
                MotionTable.Columns.CONFIDENCE,
                MotionTable.Columns.STATIONARY,
                MotionTable.Columns.WALKING,
                MotionTable.Columns.RUNNING,
                MotionTable.Columns.CYCLING,
                MotionTable.Columns.AUTOMOTIVE,
                MotionTable.Columns.UNKNOWN,
        };
        // Only rows recorded at or before timeLimit are returned; for timeLimit 1000, a row
        // stamped 1000 is included and one stamped 1001 is not.
        String selection = MotionTable.Columns.RECORDED_TIMESTAMP + "<=?";
        String[] selectionArgs = {Long.toString(timeLimit)};
        String sortOrder = MotionTable.Columns._ID + " ASC";
        // The limit becomes the query's LIMIT clause, so at most limit rows are read, starting
        // from the lowest id.
        String readLimit = Integer.toString(limit);

        SQLiteDatabase db =  databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(MotionTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, readLimit);
        List<SensingMotion> list = new ArrayList<>();

        // Column indexes are looked up once before the loop; a column missing from the cursor
        // makes getColumnIndexOrThrow throw.
        int idColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns._ID);
        int startTimestampColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.START_TIMESTAMP);
        int recordedTimestampColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.RECORDED_TIMESTAMP);
        int confidenceColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.CONFIDENCE);
        int stationaryColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.STATIONARY);
        int walkingColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.WALKING);
        int runningColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.RUNNING);
        int cyclingColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.CYCLING);
        int automotiveColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.AUTOMOTIVE);
        int unknownColumnIndex = cursor.getColumnIndexOrThrow(MotionTable.Columns.UNKNOWN);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop does
        // not run and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SensingMotion motion = new SensingMotion.Builder()
                    .withId(cursor.getInt(idColumnIndex))
                    .at(cursor.getLong(startTimestampColumnIndex))
                    .recordedAt(cursor.getLong(recordedTimestampColumnIndex))
                    .withConfidence(cursor.getInt(confidenceColumnIndex))
                    .isStationary(cursor.getInt(stationaryColumnIndex) == 1)
                    .isWalking(cursor.getInt(walkingColumnIndex) == 1)
                    .isRunning(cursor.getInt(runningColumnIndex) == 1)
                    .isCycling(cursor.getInt(cyclingColumnIndex) == 1)
                    .isAutomotive(cursor.getInt(automotiveColumnIndex) == 1)
                    .isUnknown(cursor.getInt(unknownColumnIndex) == 1)
                    .build();
            list.add(motion);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    @Override
    public void delete(List<SensingMotion> datagrams) {
        // An empty list returns before the database is opened.
        if (datagrams.size() == 0) {
            return;
        }

        SQLiteDatabase db =  databaseHelper.getWritableDatabase();
        int rows = 0;
        // All deletes share one transaction: if any delete throws, endTransaction runs without
        // setTransactionSuccessful and none of them is committed.
        db.beginTransaction();
        try {
            for (SensingMotion datagram : datagrams) {
                String selection = MotionTable.Columns._ID + "=?";
                // Each object is matched only by its id, as set by get; its other fields play no
                // part.
                String[] selectionArgs = {Integer.toString(datagram.getId())};
                rows += db.delete(MotionTable.TABLE_NAME, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
