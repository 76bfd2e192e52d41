/*
 * Keeps the monitored geofences in the monitored_geofence table and publishes the full list to
 * observers. Reads are direct queries that pass their cursor to getGeofences. Every write that
 * changes rows (insert, insertAll, clear, and delete when rows go) ends by calling onChanged,
 * which reloads getAll on the RxJava io scheduler and pushes the result into allSubject.
 * allSubject is the only state shared between calls: it holds the latest loaded list, which
 * getAllObservable replays to new subscribers.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.persistence.GeofenceInfoDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GeofenceInfoDaoImpl implements GeofenceInfoDao {

    private static final String TAG = "GeofenceInfoDaoImpl";

    private final SensingDatabaseHelper databaseHelper;
    /**
     * Holds the most recent full list. As a BehaviorSubject it replays that list to each new
     * subscriber, and it has no value until the first onChanged load finishes.
     */
    private final BehaviorSubject<List<GeofenceInfo>> allSubject;

    public GeofenceInfoDaoImpl(final SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        allSubject = BehaviorSubject.create();
    }

    /**
     * Converts every row of the cursor to a GeofenceInfo, starting from the first row. It does not
     * close the cursor; each caller closes it after this returns. It throws if the cursor lacks
     * any of the six columns read below, so queries using it must select all columns.
     */
    private List<GeofenceInfo> getGeofences(final Cursor cursor) {
        final List<GeofenceInfo> geofences = new ArrayList<>();
        final int geofenceIdColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.IDENTIFIER);
        final int latitudeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.LATITUDE);
        final int longitudeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.LONGITUDE);
        final int radiusColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.RADIUS);
        final int typeColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.TYPE);
        final int timestampColumnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.TIMESTAMP);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            final String geofenceId = cursor.getString(geofenceIdColumnIndex);
            final double latitude = cursor.getDouble(latitudeColumnIndex);
            final double longitude = cursor.getDouble(longitudeColumnIndex);
            final float radius = cursor.getFloat(radiusColumnIndex);
            final String type = cursor.getString(typeColumnIndex);
            final long mTimestamp = cursor.getLong(timestampColumnIndex);
            final GeofenceInfo geofence = new GeofenceInfo.Builder()
                    .withId(geofenceId)
                    .ofType(type)
                    .setCircularRegion(latitude, longitude, radius)
                    .createdAt(mTimestamp)
                    .build();

            geofences.add(geofence);
        }
        return geofences;
    }

    /**
     * Writes one row stamped with the current time. Because identifier is UNIQUE with ON CONFLICT
     * REPLACE, inserting an id that is already stored deletes the old row and adds this one with a
     * new _id and timestamp. It publishes nothing; callers invoke onChanged.
     */
    private void insertInternal(final GeofenceInfo geofence) {
        final ContentValues values = new ContentValues();
        values.put(GeofenceInfoTable.Columns.IDENTIFIER, geofence.getId());
        values.put(GeofenceInfoTable.Columns.LATITUDE, geofence.getLatitude());
        values.put(GeofenceInfoTable.Columns.LONGITUDE, geofence.getLongitude());
        values.put(GeofenceInfoTable.Columns.RADIUS, geofence.getRadius());
        values.put(GeofenceInfoTable.Columns.TYPE, geofence.getType());
        values.put(GeofenceInfoTable.Columns.TIMESTAMP, System.currentTimeMillis());
        databaseHelper.getWritableDatabase().insert(GeofenceInfoTable.TABLE_NAME, null, values);
    }

    private void onChanged() {
        // The reload runs on Schedulers.io, so subscribers receive the new list asynchronously,
        // after this method returns.
        Observable.fromCallable(this::getAll)
                .subscribeOn(Schedulers.io())
                .subscribe(allSubject::onNext);
    }

    @Override
    public void clear() {
        // A null where clause deletes every row; reset then republishes, which delivers an empty
        // list.
        databaseHelper.getWritableDatabase().delete(GeofenceInfoTable.TABLE_NAME, null, null);
        reset();
    }

    @Override
    public void delete(final Set<String> identifiers) {
        // An empty set is a no-op: no query runs and no update is published.
        if (identifiers.isEmpty()) {
            return;
        }

        // Builds one ? placeholder per identifier so the values are bound as arguments rather than
        // pasted into the SQL; three identifiers give geofenceId IN (?,?,?).
        final List<String> questionMarks = new ArrayList<>();
        for (int i = 0; i < identifiers.size(); i++) {
            questionMarks.add("?");
        }

        final String whereClause = new StringBuilder()
                .append(GeofenceInfoTable.Columns.IDENTIFIER)
                .append(" IN (")
                .append(TextUtils.join(",", questionMarks))
                .append(")")
                .toString();

        // toArray yields the identifiers in the set's iteration order, which does not matter for
        // IN.
        final String[] whereArguments = identifiers.toArray(new String[identifiers.size()]);
        final int rowsDeleted = databaseHelper.getWritableDatabase().delete(GeofenceInfoTable.TABLE_NAME, whereClause, whereArguments);
        // Observers are notified only when at least one row was removed, so deleting unknown ids
        // publishes nothing.
        if (rowsDeleted > 0) {
            onChanged();
        }
    }

    @Override
    public List<GeofenceInfo> getAll() {
        // A null projection and a null selection read all columns of all rows, with no ORDER BY.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(GeofenceInfoTable.TABLE_NAME, null, null, null, null, null, null);
        final List<GeofenceInfo> geofences = getGeofences(cursor);
        cursor.close();
        return geofences;
    }

    @Override
    public Observable<List<GeofenceInfo>> getAllObservable() {
        // Starts a first load only when the subject has never received a list; later calls return
        // the same stream without querying.
        if (allSubject.getValue() == null) {
            onChanged();
        }
        // hide() returns a plain Observable, so callers cannot push values into the subject.
        return allSubject.hide();
    }

    @Override
    public GeofenceInfo getById(final String identifier) {
        // identifier is UNIQUE in the table, so this matches at most one row; no match returns
        // null.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(GeofenceInfoTable.TABLE_NAME,
                null,
                GeofenceInfoTable.Columns.IDENTIFIER + "=?",
                new String[]{identifier},
                null,
                null,
                null);
        final List<GeofenceInfo> geofences = getGeofences(cursor);
        cursor.close();
        return geofences.isEmpty() ? null : geofences.get(0);
    }

    @Override
    public Set<GeofenceInfo> getByIds(final Set<String> identifiers) {
        // Returns an immutable empty set without querying when no identifiers are given.
        if (identifiers.isEmpty()) {
            return Collections.emptySet();
        }

        final List<String> questionMarks = new ArrayList<>();
        for (int i = 0; i < identifiers.size(); i++) {
            questionMarks.add("?");
        }

        final String whereClause = new StringBuilder()
                .append(GeofenceInfoTable.Columns.IDENTIFIER)
                .append(" IN (")
                .append(TextUtils.join(",", questionMarks))
                .append(")")
                .toString();

        final String[] whereArguments = identifiers.toArray(new String[identifiers.size()]);

        // Identifiers with no matching row are left out, so the result can be smaller than the
        // input set.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(GeofenceInfoTable.TABLE_NAME,
                null,
                whereClause,
                whereArguments,
                null,
                null,
                null);


        final List<GeofenceInfo> geofences = getGeofences(cursor);
        cursor.close();
        // The rows are collected into a HashSet, so their order is lost and duplicate handling
        // depends on GeofenceInfo's equals and hashCode.
        return new HashSet<>(geofences);
    }

    @Override
    public List<GeofenceInfo> getByType(final String type) {
        // Returns every geofence whose type equals the argument exactly; an unknown type gives an
        // empty list.
        final Cursor cursor = databaseHelper.getReadableDatabase().query(GeofenceInfoTable.TABLE_NAME,
                null,
                GeofenceInfoTable.Columns.TYPE + "=?",
                new String[]{type},
                null,
                null,
                null);
        final List<GeofenceInfo> geofences = getGeofences(cursor);
        cursor.close();
        return geofences;
    }

    @Override
    public Set<String> getGeofenceIds() {
        // Selects only the identifier column, which avoids the full row decoding that getGeofences
        // performs.
        final String[] columns = new String[]{GeofenceInfoTable.Columns.IDENTIFIER};
        final Set<String> identifiers = new HashSet<>();
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
                GeofenceInfoTable.TABLE_NAME,
                columns,
                null,
                null,
                null,
                null, null);
        final int columnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.IDENTIFIER);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            identifiers.add(cursor.getString(columnIndex));
        }
        cursor.close();

        return identifiers;
    }

    @Override
    public Set<String> getGeofenceIdsByType(final String type) {
        // Works like getGeofenceIds but keeps only rows of the given type.
        final String[] columns = new String[]{GeofenceInfoTable.Columns.IDENTIFIER};
        final Set<String> identifiers = new HashSet<>();
        final Cursor cursor = databaseHelper.getReadableDatabase().query(
                GeofenceInfoTable.TABLE_NAME,
                columns,
                GeofenceInfoTable.Columns.TYPE + "=?",
                new String[]{type},
                null,
                null, null);
        final int columnIndex = cursor.getColumnIndexOrThrow(GeofenceInfoTable.Columns.IDENTIFIER);
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            identifiers.add(cursor.getString(columnIndex));
        }
        cursor.close();

        return identifiers;
    }

    @Override
    public void insert(final GeofenceInfo geofence) {
        // The row is written outside any explicit transaction, and then observers get a reload.
        insertInternal(geofence);
        onChanged();
    }

    @Override
    public void insertAll(final Set<GeofenceInfo> geofences) {
        final SQLiteDatabase sqLiteDatabase = databaseHelper.getWritableDatabase();
        // Wraps all inserts in one transaction so they commit together. If any insert throws, none
        // are kept, and the exception also skips onChanged.
        sqLiteDatabase.beginTransaction();
        try {
            for (final GeofenceInfo geofence : geofences) {
                insertInternal(geofence);
            }
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }

        // A single reload after the commit, rather than one per geofence, publishes the whole
        // batch at once.
        onChanged();
    }

    @Override
    public void reset() {
        // Publishes a fresh read of the table without changing it.
        onChanged();
    }
}
