/*
 * Stores monitor state changes as rows of the monitor_state table and reads them back in batches.
 * Table and column names are string literals here, so they must be kept matching the table's
 * schema by hand. insert records the monitor, the state name, the reason and the current time.
 * Both get overloads read rows oldest _id first through getMonitorStateEvents, and delete removes
 * rows by the ids those events carry.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.SensingMonitorStateEvent;
import com.cyletec.sensing.monitoring.MonitorState;
import com.cyletec.sensing.persistence.MonitorStateEventDao;

import java.util.ArrayList;
import java.util.List;

public class MonitorStateEventDaoImpl implements MonitorStateEventDao {

    private static final String TAG = "MonitorStateEventDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    public MonitorStateEventDaoImpl(final SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public long count() {
        final SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // Counts every row in the table, with no time filter.
        return DatabaseUtils.queryNumEntries(readableDatabase, "monitor_state");
    }

    @Override
    public void delete(final List<SensingMonitorStateEvent> items) {
        // An empty list returns before a write connection is opened.
        if (items.size() == 0) {
            return;
        }

        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // One transaction covers all ids; if any delete throws, endTransaction rolls back the
        // whole batch.
        writableDatabase.beginTransaction();
        int count = 0;

        try {
            for (final SensingMonitorStateEvent item : items) {
                final int deletedRows = writableDatabase.delete("monitor_state",
                        "_id=?",
                        new String[]{Integer.toString(item.getId())});
                count += deletedRows;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    /**
     * Rebuilds one event per row and closes the cursor itself, so callers must not use the cursor
     * afterwards.
     */
    private List<SensingMonitorStateEvent> getMonitorStateEvents(final Cursor cursor) {
        final List<SensingMonitorStateEvent> events = new ArrayList<>();
        final int idColumnIndex = cursor.getColumnIndexOrThrow("_id");
        final int monitorColumnIndex = cursor.getColumnIndexOrThrow("monitor");
        final int stateColumnIndex = cursor.getColumnIndexOrThrow("state");
        final int timestampColumnIndex = cursor.getColumnIndexOrThrow("timestamp");
        final int errorColumnIndex = cursor.getColumnIndexOrThrow("reason");

        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final String monitor = cursor.getString(monitorColumnIndex);
            // MonitorState.valueOf throws IllegalArgumentException if a stored state string is not
            // a current constant name, so renaming a constant breaks reading rows written before
            // the rename. A NULL reason comes back as null from getString.
            final SensingMonitorStateEvent.Builder builder = new SensingMonitorStateEvent.Builder(monitor)
                    .withId(cursor.getInt(idColumnIndex))
                    .at(cursor.getLong(timestampColumnIndex))
                    .withState(MonitorState.valueOf(cursor.getString(stateColumnIndex)))
                    .withError(cursor.getString(errorColumnIndex));
            events.add(builder.build());
        }
        cursor.close();
        return events;
    }

    /**
     * Returns up to limit rows with no timestamp filter, lowest _id first.
     */
    public List<SensingMonitorStateEvent> get(final int limit) {
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
                "monitor_state",
                null,
                null,
                null,
                null,
                null,
                "_id ASC",
                Integer.toString(limit));
        return getMonitorStateEvents(cursor);
    }

    @Override
    public List<SensingMonitorStateEvent> get(
            final int limit,
            final long timestamp) {

        // Uses the same ordering and limit as get(limit), restricted to rows whose timestamp is at
        // or before the cutoff. Limit 10 with cutoff T yields at most the 10 earliest-inserted
        // events stamped at or before T.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
                "monitor_state",
                null,
                "timestamp<=?",
                new String[]{Long.toString(timestamp)},
                null,
                null,
                "_id ASC",
                Integer.toString(limit));
        return getMonitorStateEvents(cursor);
    }

    @Override
    public void insert(final SensingMonitorStateEvent monitorStateEvent) {
        final ContentValues values = new ContentValues();
        values.put("monitor", monitorStateEvent.getMonitor());
        // Stores the enum constant's name, which getMonitorStateEvents turns back into a
        // MonitorState with valueOf.
        values.put("state", monitorStateEvent.getState().name());
        values.put("reason", monitorStateEvent.getErrorReason());
        // The timestamp is the time of storage, not a value taken from the event object.
        values.put("timestamp", System.currentTimeMillis());

        databaseHelper.getWritableDatabase().insert("monitor_state", null, values);
    }

    @Override
    public void reset() {

    }
}
