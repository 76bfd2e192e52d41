/*
 * Records trek entries, each a node ID with its list of monitored IDs. The list is stored as
 * comma-joined text and read back as a string array, alongside the timestamp the table fills in
 * itself.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyletec.sensing.model.TrekEntry;
import com.cyletec.sensing.persistence.TrekDao;

import java.util.ArrayList;
import java.util.List;

public class TrekDaoImpl implements TrekDao {

    /**
     * A monitored ID that contains a comma comes back as several IDs.
     */
    private static final String DELIMITER = ",";
    private final SensingDatabaseHelper databaseHelper;

    public TrekDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void clear() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.delete(TrekTable.TABLE_NAME, null, null);
    }

    @Override
    public List<TrekEntry> getTrekEntries() {
        List<TrekEntry> trekEntries = new ArrayList<>();

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // There is no ordering argument, so entries come back in whatever order SQLite returns
        // them.
        Cursor cursor = db.query(TrekTable.TABLE_NAME, null, null, null, null, null, null);

        int columnIndexNodeId = cursor.getColumnIndexOrThrow(TrekTable.Columns.NODE_ID);
        int columnIndexMonitoredIds = cursor.getColumnIndexOrThrow(TrekTable.Columns.MONITORED_IDS);
        int columnIndexTimestamp = cursor.getColumnIndexOrThrow(TrekTable.Columns.TIMESTAMP);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String nodeId = cursor.getString(columnIndexNodeId);
            // The timestamp comes from the column default, which is the insert time in epoch
            // milliseconds with whole-second precision.
            long timestamp = cursor.getLong(columnIndexTimestamp);
            String tmpString = cursor.getString(columnIndexMonitoredIds);
            // An empty string splits into an empty array. "a,b" gives ["a", "b"].
            String[] monitoredIds = TextUtils.split(tmpString, DELIMITER);

            trekEntries.add(new TrekEntry(nodeId, monitoredIds, timestamp));

            cursor.moveToNext();
        }
        cursor.close();
        return trekEntries;
    }

    @Override
    public void insert(String nodeId, List<String> monitoredIds) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TrekTable.Columns.NODE_ID, nodeId);

        // The column is NOT NULL, so an empty list is stored as "" instead of NULL. A null list
        // would throw here.
        if (monitoredIds.size() > 0) {
            values.put(TrekTable.Columns.MONITORED_IDS,
                    TextUtils.join(DELIMITER, monitoredIds));
        } else {
            values.put(TrekTable.Columns.MONITORED_IDS, "");
        }

        // TIMESTAMP is left unset so that the table default fills it in.
        db.insert(TrekTable.TABLE_NAME, null, values);
    }

    @Override
    public void reset() {
        // nothing to reset
    }
}
