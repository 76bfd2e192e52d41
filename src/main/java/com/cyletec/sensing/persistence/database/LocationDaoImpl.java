/*
 * Stores device location fixes in the location table and returns them in batches. insert copies an
 * android.location.Location into one row, stamped with the time it was stored. get reads the
 * oldest rows stored up to a cutoff and rebuilds them as SensingLocation objects, and delete
 * removes rows by the id those objects carry. All access goes through the shared
 * SensingDatabaseHelper, and no state is kept here.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.cyletec.sensing.model.SensingLocation;
import com.cyletec.sensing.persistence.LocationDao;

import java.util.ArrayList;
import java.util.List;

public class LocationDaoImpl implements LocationDao {

    private static final String TAG = "LocationDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    public LocationDaoImpl(final SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public long count() {
        final SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // Counts every row regardless of timestamp.
        return DatabaseUtils.queryNumEntries(readableDatabase, LocationTable.TABLE_NAME);
    }

    @Override
    public void delete(final List<SensingLocation> items) {
        // An empty list returns before a write connection is opened.
        if (items.size() == 0) {
            return;
        }

        final SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
        // One transaction covers the whole list. If any delete throws, setTransactionSuccessful is
        // never reached, so endTransaction rolls back every deletion.
        writableDatabase.beginTransaction();
        int count = 0;

        try {
            for (final SensingLocation item : items) {
                // Matches by _id only; an id without a row deletes nothing.
                final int deletedRows = writableDatabase.delete(LocationTable.TABLE_NAME, LocationTable.Columns._ID + "=?", new String[]{Integer.toString(item.getId())});
                count += deletedRows;
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
    }

    @Override
    public List<SensingLocation> get(
            final int limit,
            final long timestamp) {

        final String[] columns = new String[]{

                LocationTable.Columns._ID,
                LocationTable.Columns.CREATED_TIMESTAMP,
                LocationTable.Columns.RECORDED_TIMESTAMP,
                LocationTable.Columns.LATITUDE,
                LocationTable.Columns.LONGITUDE,
                LocationTable.Columns.HORIZONTAL_ACCURACY,
                LocationTable.Columns.ALTITUDE,
                LocationTable.Columns.SPEED,
                LocationTable.Columns.BEARING
        };

        final List<SensingLocation> locations = new ArrayList<>();
        // Filters on recordedTimestamp, the time the row was stored, not the fix time, then takes
        // rows with the lowest _id first, up to limit. For example, limit 20 with cutoff T returns
        // at most the 20 earliest-stored rows stored at or before T.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
                LocationTable.TABLE_NAME,
                columns, LocationTable.Columns.RECORDED_TIMESTAMP + "<=?",
                new String[]{Long.toString(timestamp)},
                null, null,
                LocationTable.Columns._ID + " ASC",
                Integer.toString(limit));
        // Column indexes are resolved once by name; a column missing from the projection makes
        // getColumnIndexOrThrow throw.
        final int idColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns._ID);
        final int latitudeColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.LATITUDE);
        final int longitudeColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.LONGITUDE);
        final int altitudeColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.ALTITUDE);
        final int horizontalAccuracyColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.HORIZONTAL_ACCURACY);
        final int speedColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.SPEED);
        final int bearingColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.BEARING);
        final int createdTimestampColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.CREATED_TIMESTAMP);
        final int recordedTimestampColumnIndex = cursor.getColumnIndexOrThrow(LocationTable.Columns.RECORDED_TIMESTAMP);
        // An empty cursor is already past the end after moveToFirst, so an empty list is returned.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final int id = cursor.getInt(idColumnIndex);
            final double latitude = cursor.getDouble(latitudeColumnIndex);
            final double longitude = cursor.getDouble(longitudeColumnIndex);
            final double altitude = cursor.getDouble(altitudeColumnIndex);
            final float horizontalAccuracy = cursor.getFloat(horizontalAccuracyColumnIndex);
            final float speed = cursor.getFloat(speedColumnIndex);
            final float bearing = cursor.getFloat(bearingColumnIndex);
            final long createdTimestamp = cursor.getLong(createdTimestampColumnIndex);
            final long recordedTimestamp = cursor.getLong(recordedTimestampColumnIndex);
            final SensingLocation sensingLocation = new SensingLocation.Builder()
                    .withId(id)
                    .withLatitude(latitude)
                    .withLongitude(longitude)
                    .withAltitude(altitude)
                    .withHorizontalAccuracy(horizontalAccuracy)
                    .withSpeed(speed)
                    .withBearing(bearing)
                    .withCreatedTimestamp(createdTimestamp)
                    .withRecordedTimestamp(recordedTimestamp)
                    .build();
            locations.add(sensingLocation);
        }
        // Closed only after all rows have been copied into SensingLocation objects.
        cursor.close();
        return locations;
    }

    @Override
    public void insert(final Location location) {
        final ContentValues values = new ContentValues();
        // recordedTimestamp is the storage time taken from the device clock, while
        // createdTimestamp below is the fix time from Location.getTime.
        values.put(LocationTable.Columns.RECORDED_TIMESTAMP, System.currentTimeMillis());
        // createdTimestamp is UNIQUE with ON CONFLICT FAIL, so a second location with the same fix
        // time is not stored; insert returns -1 for it instead of throwing.
        values.put(LocationTable.Columns.CREATED_TIMESTAMP, location.getTime());
        values.put(LocationTable.Columns.LATITUDE, location.getLatitude());
        values.put(LocationTable.Columns.LONGITUDE, location.getLongitude());
        // These getters return primitives, so the NOT NULL columns always get a value; Location
        // reports 0 for a field it does not have.
        values.put(LocationTable.Columns.HORIZONTAL_ACCURACY, location.getAccuracy());
        values.put(LocationTable.Columns.ALTITUDE, location.getAltitude());
        values.put(LocationTable.Columns.SPEED, location.getSpeed());
        values.put(LocationTable.Columns.BEARING, location.getBearing());
        databaseHelper.getWritableDatabase().insert(LocationTable.TABLE_NAME, null, values);
    }

    @Override
    public void reset() {

    }
}
