/*
 * Stores geofence transition events in the geofence_event table and hands them back in batches.
 * insert writes one row per geofence in the given set, all stamped with a single current time
 * inside one transaction. get reads the oldest rows up to a cutoff time and rebuilds them as
 * SensingGeofenceEvent objects, and delete removes rows by the id those objects carry. Every
 * method opens the database through the shared SensingDatabaseHelper, so this class keeps no
 * connection state.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.model.SensingGeofenceEvent;
import com.cyletec.sensing.persistence.GeofenceEventDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GeofenceEventDaoImpl implements GeofenceEventDao {

    private static final String TAG = "GeofenceEventDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    public GeofenceEventDaoImpl(final SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public long count() {
        // Counts all rows with no time filter, so the number can be larger than what a single get
        // call returns.
        return DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), GeofenceEventTable.TABLE_NAME);
    }

    @Override
    public void delete(final List<SensingGeofenceEvent> items) {
        // An empty list returns before a write connection or transaction is opened.
        if (items.size() == 0) {
            return;
        }

        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // All deletions share one transaction. If any delete throws, endTransaction in the finally
        // block runs without setTransactionSuccessful, so every row in the batch stays.
        writableDatabase.beginTransaction();
        int count = 0;

        try {
            for (final SensingGeofenceEvent item : items) {
                // Rows are matched only by the _id of each item; an id with no row deletes nothing
                // and does not stop the loop.
                final int deletedRows = writableDatabase.delete(GeofenceEventTable.TABLE_NAME, GeofenceEventTable.Columns._ID + "=?", new String[]{Integer.toString(item.getId())});
                count += deletedRows;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override
    public List<SensingGeofenceEvent> get(int amount, long timestamp) {
        final String[] columns = new String[]{
                GeofenceEventTable.Columns._ID,
                GeofenceEventTable.Columns.GEOFENCE_ID,
                GeofenceEventTable.Columns.TYPE,
                GeofenceEventTable.Columns.EVENT_TYPE,
                GeofenceEventTable.Columns.TIMESTAMP,
                GeofenceEventTable.Columns.LATITUDE,
                GeofenceEventTable.Columns.LONGITUDE,
                GeofenceEventTable.Columns.RADIUS
        };

        final List<SensingGeofenceEvent> geofenceEvents = new ArrayList<>();
        // Selects rows whose timestamp is at or before the cutoff, lowest _id first, capped at
        // amount rows. For example, amount 100 with a cutoff of 5000 returns at most the 100
        // earliest-inserted events stamped 5000 or less. Amount 0 returns an empty list.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
            GeofenceEventTable.TABLE_NAME, columns, GeofenceEventTable.Columns.TIMESTAMP + "<=?", new String[]{Long.toString(timestamp)}, null, null, GeofenceEventTable.Columns._ID + " ASC", Integer.toString(amount));
        // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
        // throws if the projection above lacks a column.
        final int idColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns._ID);
        final int geofenceIdColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.GEOFENCE_ID);
        final int typeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.TYPE);
        final int eventTypeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.EVENT_TYPE);
        final int timestampColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.TIMESTAMP);
        final int latitudeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.LATITUDE);
        final int longitudeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.LONGITUDE);
        final int radiusColumnIndex = cursor.getColumnIndexOrThrow(GeofenceEventTable.Columns.RADIUS);
        // On an empty result, moveToFirst leaves the cursor past the end, so the loop body never
        // runs.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final int id = cursor.getInt(idColumnIndex);
            final String geofenceId = cursor.getString(geofenceIdColumnIndex);
            final String type = cursor.getString(typeColumnIndex);
            final String eventType = cursor.getString(eventTypeColumnIndex);
            final long mTimestamp = cursor.getLong(timestampColumnIndex);
            final double latitude = cursor.getDouble(latitudeColumnIndex);
            final double longitude = cursor.getDouble(longitudeColumnIndex);
            // Radius is stored as REAL but read back as a float, so any precision beyond float is
            // dropped.
            final float radius = cursor.getFloat(radiusColumnIndex);
            final SensingGeofenceEvent geofenceEvent = new SensingGeofenceEvent.Builder()
                    .withId(id)
                    .withGeofenceId(geofenceId)
                    .ofType(type)
                    .withEventType(eventType)
                    .withTimestamp(mTimestamp)
                    .withLatitude(latitude)
                    .withLongitude(longitude)
                    .withRadius(radius)
                    .build();
            geofenceEvents.add(geofenceEvent);
        }
        // The cursor is closed here because it is never handed to callers; the returned list holds
        // all the data read from it.
        cursor.close();
        return geofenceEvents;
    }

    @Override
    public void insert(final String type, final Set<GeofenceInfo> geofences) {
        final ContentValues values = new ContentValues();
        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        writableDatabase.beginTransaction();
        // All events of one batch share the same timestamp.
        final long now = System.currentTimeMillis();
        try {
            // Null entries in the set are skipped rather than stored.
            for (final GeofenceInfo geofence : geofences) {
                if (geofence == null) {
                    continue;
                }

                // The same ContentValues is reused across iterations. Each pass overwrites all
                // seven keys, so no value carries over from the previous geofence.
                values.put(GeofenceEventTable.Columns.GEOFENCE_ID, geofence.getId());
                values.put(GeofenceEventTable.Columns.TYPE, geofence.getType());
                values.put(GeofenceEventTable.Columns.EVENT_TYPE, type);
                // Every row in the batch shares now, so the table's UNIQUE (timestamp, geofenceId)
                // rule rejects a second event for the same geofence id in one call.
                // SQLiteDatabase.insert returns -1 for that row instead of throwing, so the loop
                // moves on.
                values.put(GeofenceEventTable.Columns.TIMESTAMP, now);
                values.put(GeofenceEventTable.Columns.LATITUDE, geofence.getLatitude());
                values.put(GeofenceEventTable.Columns.LONGITUDE, geofence.getLongitude());
                values.put(GeofenceEventTable.Columns.RADIUS, geofence.getRadius());

                writableDatabase.insert(GeofenceEventTable.TABLE_NAME, null, values);
            }
            // Marks the batch committed only after every insert call has returned; an exception
            // before this point rolls back all rows of the batch.
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override
    public void reset() {

    }
}
