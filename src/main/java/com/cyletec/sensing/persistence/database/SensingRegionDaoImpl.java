/*
 * Stores the geohashes that make up the sensing region, one row per geohash, in the sensing_region
 * table. update replaces the whole set inside one transaction, and get reads every row back into a
 * SensingRegion.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.config.SensingRegion;
import com.cyletec.sensing.persistence.SensingRegionDao;

import java.util.HashSet;
import java.util.Set;

public class SensingRegionDaoImpl implements SensingRegionDao {

    private final SensingDatabaseHelper databaseHelper;

    public SensingRegionDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void clear() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        // A null where clause deletes every row.
        db.delete(SensingRegionTable.TABLE_NAME, null, null);
    }

    /**
     * Gets the sensing region.
     *
     * @return a {@link SensingRegion} object.
     */
    @Override
    public SensingRegion get() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String[] columns = {SensingRegionTable.Columns.REGION_GEOHASH};

        Cursor cursor = db.query(SensingRegionTable.TABLE_NAME, columns, null, null, null, null, null);

        Set<String> geohashes = new HashSet<>();

        // For an empty table, isAfterLast is true right away, so get returns a region with an
        // empty geohash set.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            geohashes.add(cursor.getString(0));

            cursor.moveToNext();
        }
        cursor.close();
        return new SensingRegion(geohashes);
    }

    /**
     * Updates the stored sensing region.
     *
     * @param sensingRegion the region to use.
     */
    @Override
    public void update(SensingRegion sensingRegion) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            // clear uses the same helper's writable database, so the delete runs inside this
            // transaction and is rolled back with the inserts if any step fails.
            clear();
            // A null region commits an empty table.
            if (sensingRegion != null) {
                ContentValues values = new ContentValues();
                for (String geohash : sensingRegion.getGeohashes()) {
                    // The one ContentValues is reused, and put overwrites its single key for each
                    // geohash. A repeated geohash is dropped by the table's UNIQUE ON CONFLICT
                    // IGNORE.
                    values.put(SensingRegionTable.Columns.REGION_GEOHASH, geohash);
                    db.insert(SensingRegionTable.TABLE_NAME, null, values);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

}
