/*
 * Stores application events in the SQLite table described by ApplicationEventTable, and fetches
 * the database from the shared SensingDatabaseHelper on each call. Both get variants run an
 * ordered, limited query and pass the cursor to getAppEvents, which builds SensingAppEvent objects
 * and closes the cursor. Deletion removes rows by id inside one transaction.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.SensingAppEvent;
import com.cyletec.sensing.persistence.ApplicationEventDao;

import java.util.ArrayList;
import java.util.List;

public class ApplicationEventDaoImpl implements ApplicationEventDao {

    private static final String TAG = ApplicationEventDaoImpl.class.getSimpleName();
    private final SensingDatabaseHelper databaseHelper;

    public ApplicationEventDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    /**
     * Reads every row from the first one onward and then closes the cursor; an empty cursor yields
     * an empty list. getColumnIndexOrThrow throws if the query left out _ID, EVENT or TIMESTAMP.
     */
    private List<SensingAppEvent> getAppEvents(Cursor cursor) {
        List<SensingAppEvent> appEvents = new ArrayList<>();
        final int COL_ID = cursor.getColumnIndexOrThrow(ApplicationEventTable.Columns._ID);
        final int COL_EVENT = cursor.getColumnIndexOrThrow(ApplicationEventTable.Columns.EVENT);
        final int COL_TIMESTAMP = cursor.getColumnIndexOrThrow(ApplicationEventTable.Columns.TIMESTAMP);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            final int id = cursor.getInt(COL_ID);
            final String event = cursor.getString(COL_EVENT);
            final long timestamp = cursor.getLong(COL_TIMESTAMP);
            final SensingAppEvent appEvent = new SensingAppEvent.Builder(event)
                    .withId(id)
                    .at(timestamp)
                    .build();
            appEvents.add(appEvent);
            cursor.moveToNext();
        }
        cursor.close();
        return appEvents;
    }

    @Override
    public long count() {
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(c, ApplicationEventTable.TABLE_NAME);
    }

    @Override
    public void delete(List<SensingAppEvent> sensingAppEvents) {
        // An empty list returns before the database is opened, so no empty transaction is started.
        if (sensingAppEvents.size() == 0) {
            return;
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // The deletes commit together only if setTransactionSuccessful is reached; an exception
        // from any of them rolls back the whole batch in the finally block.
        db.beginTransaction();
        try {
            int deleted = 0;
            for (SensingAppEvent appEvent : sensingAppEvents) {
                deleted += db.delete(ApplicationEventTable.TABLE_NAME, "_id=?", new String[]{Integer.toString(appEvent.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to maxCount of the lowest _ID rows with no timestamp filter; for example, 50
     * becomes LIMIT 50.
     */
    public List<SensingAppEvent> get(int maxCount) {
        String[] COLS = {ApplicationEventTable.Columns._ID, ApplicationEventTable.Columns.EVENT, ApplicationEventTable.Columns.TIMESTAMP};
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(ApplicationEventTable.TABLE_NAME, COLS, null, null, null, null,
                ApplicationEventTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getAppEvents(cursor);
    }

    @Override
    public List<SensingAppEvent> get(int maxCount, long maxTimestamp) {
        String[] COLS = {ApplicationEventTable.Columns._ID, ApplicationEventTable.Columns.EVENT, ApplicationEventTable.Columns.TIMESTAMP};
        SQLiteDatabase c = databaseHelper.getReadableDatabase();
        Cursor cursor = c.query(ApplicationEventTable.TABLE_NAME, COLS, ApplicationEventTable.Columns.TIMESTAMP + "<=?", new String[]{Long.toString(maxTimestamp)},
                null, null, ApplicationEventTable.Columns._ID + " ASC", Integer.toString(maxCount));
        return getAppEvents(cursor);
    }

    @Override
    public void insert(SensingAppEvent appEvent) {
        ContentValues values = new ContentValues();
        values.put(ApplicationEventTable.Columns.EVENT, appEvent.getEvent());
        // The stored time is the time of insertion. Because timestamp is UNIQUE, a second insert
        // in the same millisecond breaks the constraint, and SQLiteDatabase.insert returns -1
        // instead of throwing.
        values.put(ApplicationEventTable.Columns.TIMESTAMP, System.currentTimeMillis());
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.insert(ApplicationEventTable.TABLE_NAME, null, values);
    }

    @Override
    public void reset() {
        // NOTE: do nothing
    }
}
