/*
 * Tracks which region geohashes have their transit nodes cached in transit_region. storeRegion
 * writes the region row and its nodes together through the injected TransitNodeDao. Queries read
 * the geohash set, count it, or test for a single geohash. A BehaviorSubject is reloaded on the IO
 * scheduler after each change and handed out by getAllObservable.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.TransitNode;
import com.cyletec.sensing.persistence.TransitNodeDao;
import com.cyletec.sensing.persistence.TransitRegionDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TransitRegionDaoImpl implements TransitRegionDao {

    private static final String TAG = "TransitRegionDaoImpl";

    private final SensingDatabaseHelper databaseHelper;

    /**
     * Holds the latest geohash set for subscribers. It is empty until the first onChanged reload
     * finishes.
     */
    private final BehaviorSubject<Set<String>> allSubject = BehaviorSubject.create();

    private final TransitNodeDao transitNodeDao;

    public TransitRegionDaoImpl(SensingDatabaseHelper databaseHelper,
                                TransitNodeDao transitNodeDao) {
        this.databaseHelper = databaseHelper;
        this.transitNodeDao = transitNodeDao;
    }

    private void onChanged() {
        // Reloads the geohash set off the calling thread and pushes it to the subject.
        Observable.fromCallable(this::getAll)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                })
                .subscribe(allSubject::onNext);
    }

    @Override
    public void clear() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // When transit_node rows reference the deleted regions, the foreign key cascade removes
        // those rows as well.
        db.delete(TransitRegionTable.TABLE_NAME, null, null);

        reset();
    }

    @Override
    public Set<String> getAll() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String[] columns = {TransitRegionTable.Columns.REGION_GEOHASH};

        // The true argument asks for DISTINCT rows, so each geohash is returned once.
        Cursor cursor = db.query(true, TransitRegionTable.TABLE_NAME, columns,
                null, null, null, null, null, null);

        Set<String> geoHashes = new HashSet<>();

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            geoHashes.add(cursor.getString(0));
            cursor.moveToNext();
        }

        cursor.close();

        return geoHashes;
    }

    @Override
    public Observable<Set<String>> getAllObservable() {
        onChanged();
        return allSubject;
    }

    @Override
    public int getRegionCount() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String[] columns = {TransitRegionTable.Columns.REGION_GEOHASH};

        // The count equals the number of distinct geohashes, which, given the UNIQUE column, is
        // the number of rows.
        Cursor cursor = db.query(true, TransitRegionTable.TABLE_NAME, columns,
                null, null, null, null, null, null);

        int count = cursor.getCount();
        cursor.close();

        return count;
    }

    @Override
    public boolean isRegionCached(String geohash) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String[] columns = {TransitRegionTable.Columns.REGION_GEOHASH};
        String selection = TransitRegionTable.Columns.REGION_GEOHASH + "=?";
        String[] selectionArgs = {geohash};

        // The limit of "1" stops after the first match. moveToFirst is true exactly when a row
        // exists.
        Cursor cursor = db.query(TransitRegionTable.TABLE_NAME, columns, selection,
                selectionArgs, null, null, null, "1");

        boolean isRegionCached = cursor.moveToFirst();
        cursor.close();

        return isRegionCached;
    }

    @Override
    public void reset() {
        onChanged();
    }

    @Override
    public void storeRegion(String geohash, List<TransitNode> transitNodes) {
        // The check runs before the transaction starts, and a repeated geohash throws instead of
        // being silently ignored.
        if (isRegionCached(geohash)) {
            throw new IllegalStateException("Region already cached");
        }

        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(TransitRegionTable.Columns.REGION_GEOHASH, geohash);
            // The region row goes in first so that the foreign key on each node row finds its
            // region.
            db.insert(TransitRegionTable.TABLE_NAME, null, values);

            // With a TransitNodeDaoImpl on the same helper, its transaction nests in this one. The
            // node rows then commit or roll back together with the region row.
            transitNodeDao.insert(transitNodes, geohash);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        onChanged();
    }

}
