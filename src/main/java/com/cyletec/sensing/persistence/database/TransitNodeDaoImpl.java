/*
 * Stores the transit nodes of cached regions in transit_node and reads them back as TransitNode
 * sets. Connected node IDs and connected region geohashes are packed into ';'-joined text columns
 * on insert and split back into sets by getTransitNodes. The lookups read a snapshot straight from
 * the database. getAllObservable instead exposes a BehaviorSubject, which onChanged reloads on the
 * IO scheduler after insert, clear and reset.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.cyletec.sensing.helpers.LatLng;
import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.model.TransitNode;
import com.cyletec.sensing.persistence.TransitNodeDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class TransitNodeDaoImpl implements TransitNodeDao {

    private static final String TAG = "TransitNodeDaoImpl";

    /**
     * The ';' delimiter is used by join and split. A value that contains it comes back as several
     * values after a round trip.
     */
    private static final String DELIMITER = ";";

    private final SensingDatabaseHelper databaseHelper;
    /**
     * Replays the latest full node set to each new subscriber. It holds no value until the first
     * onChanged reload finishes.
     */
    private final BehaviorSubject<Set<TransitNode>> allSubject;

    public TransitNodeDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        this.allSubject = BehaviorSubject.create();
    }

    /**
     * Reads every row from the first one and leaves the cursor open for the caller to close. The
     * cursor must include all six columns, which the callers ensure by passing a null projection.
     */
    private Set<TransitNode> getTransitNodes(Cursor cursor) {
        Set<TransitNode> transitNodes = new HashSet<>();

        int nodeIdIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.NODE_ID);
        int latitudeIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.LATITUDE);
        int longitudeIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.LONGITUDE);
        int radiusIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.RADIUS);
        int connectedNodesIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.CONNECTED_NODES);
        int connectedRegionsIndex = cursor.getColumnIndexOrThrow(TransitNodeTable.Columns.CONNECTED_REGIONS);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            transitNodes.add(new TransitNode.Builder()
                    .setId(cursor.getString(nodeIdIndex))
                    .setCircularRegion(cursor.getDouble(latitudeIndex), cursor.getDouble(longitudeIndex),
                            cursor.getFloat(radiusIndex))
                    .addConnectedNodes(split(cursor.getString(connectedNodesIndex)))
                    .addConnectedRegions(split(cursor.getString(connectedRegionsIndex)))
                    .build());
            cursor.moveToNext();
        }
        return transitNodes;
    }

    private String join(Set<String> data) {
        // Null or empty sets are stored as SQL NULL, which split turns back into an empty set.
        if (data == null || data.isEmpty()) {
            return null;
        }
        return TextUtils.join(DELIMITER, data);
    }

    private void onChanged() {
        // The reload runs asynchronously, so subscribers may get the new set after the calling
        // method has returned.
        Observable.fromCallable(this::getAll)
                .subscribeOn(Schedulers.io())
                .subscribe(allSubject::onNext);
    }

    private Set<String> split(String data) {
        if (data == null) {
            return Collections.emptySet();
        }

        Set<String> list = new HashSet<>();
        // TextUtils.split returns an empty array for an empty string. Loading the parts into a
        // HashSet drops any repeats.
        Collections.addAll(list, TextUtils.split(data, DELIMITER));

        return list;
    }

    @Override
    public void clear() {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        db.delete(TransitNodeTable.TABLE_NAME, null, null);

        // reset publishes the now empty set to the observable.
        reset();
    }

    @Override
    public Set<TransitNode> findNodesByIds(Set<String> nodeIds) {
        // nodeIds must not be null. An empty set returns without querying.
        if (nodeIds.size() == 0) {
            return Collections.emptySet();
        }

        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        // Builds one placeholder per id. For example, three ids give "nodeId IN (?,?,?)", with the
        // set's values bound in iteration order.
        List<String> holders = new ArrayList<>();
        for (int i = 0; i < nodeIds.size(); i++) {
            holders.add("?");
        }
        String selection = TransitNodeTable.Columns.NODE_ID + " IN (" + TextUtils.join(",", holders) + ")";
        String[] selectionArgs = nodeIds.toArray(new String[nodeIds.size()]);

        Cursor cursor = db.query(TransitNodeTable.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);

        Set<TransitNode> nodes = getTransitNodes(cursor);
        cursor.close();

        return nodes;
    }

    @Override
    public Set<TransitNode> findNodesByRegion(String regionGeoHash) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String selection = TransitNodeTable.Columns.REGION_GEOHASH + "=?";
        String[] selectionArgs = new String[]{regionGeoHash};

        Cursor cursor = db.query(TransitNodeTable.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);

        Set<TransitNode> nodes = getTransitNodes(cursor);
        cursor.close();

        return nodes;
    }

    @Override
    public Set<TransitNode> findNodesWithinBox(double latitude, double longitude, double halfEdge) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        LatLng deltas = LocationHelper.calculateLatLngDelta(latitude, halfEdge);

        // Matches the inclusive box latitude ± deltas.getLat() and longitude ± deltas.getLng().
        // For example, latitude 10 with a lat delta of 0.01 keeps rows from 9.99 to 10.01.
        String selection = String.format("%1$s>=? AND %1$s<=? AND %2$s>=? AND %2$s<=?",
                TransitNodeTable.Columns.LATITUDE, TransitNodeTable.Columns.LONGITUDE);

        // The bounds are bound as text, but SQLite gives them numeric affinity when they are
        // compared with the REAL columns, so the comparisons are numeric.
        String[] selectionArgs = {
                Double.toString(latitude - deltas.getLat()), Double.toString(latitude + deltas.getLat()),
                Double.toString(longitude - deltas.getLng()), Double.toString(longitude + deltas.getLng())
        };

        Cursor cursor = db.query(TransitNodeTable.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);

        Set<TransitNode> nodes = getTransitNodes(cursor);
        cursor.close();

        return nodes;
    }

    @Override
    public Set<TransitNode> getAll() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        Cursor cursor = db.query(TransitNodeTable.TABLE_NAME, null, null, null,
                null, null, SensingDatabaseHelper.DEFAULT_ORDER_BY, null);

        Set<TransitNode> nodes = getTransitNodes(cursor);
        cursor.close();

        return nodes;
    }

    @Override
    public Observable<Set<TransitNode>> getAllObservable() {
        // Each call starts a fresh reload. hide stops callers from pushing values into the
        // subject.
        onChanged();
        return allSubject.hide();
    }

    @Override
    public TransitNode getById(String nodeId) {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();

        String selection = TransitNodeTable.Columns.NODE_ID + "=?";
        String[] selectionArgs = new String[]{nodeId};

        Cursor cursor = db.query(TransitNodeTable.TABLE_NAME, null, selection,
                selectionArgs, null, null, null);

        Set<TransitNode> transitNodes = getTransitNodes(cursor);
        cursor.close();

        // nodeId is UNIQUE, so at most one row matches. No match returns null.
        if (transitNodes.isEmpty()) {
            return null;
        }

        return transitNodes.iterator().next();
    }

    @Override
    public void insert(List<TransitNode> nodes, String geohash) {
        SQLiteDatabase db = databaseHelper.getWritableDatabase();

        // All rows are committed in one transaction. If this call is made inside a caller's
        // transaction on the same database, it nests in that transaction.
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (TransitNode node : nodes) {
                // Clearing the values keeps a column from one node from carrying over to the next.
                values.clear();
                values.put(TransitNodeTable.Columns.NODE_ID, node.getId());
                // The foreign key needs this geohash to already be in transit_region, as
                // TransitRegionDaoImpl.storeRegion arranges. Otherwise the row fails to insert.
                values.put(TransitNodeTable.Columns.REGION_GEOHASH, geohash);
                values.put(TransitNodeTable.Columns.LATITUDE, node.getLatitude());
                values.put(TransitNodeTable.Columns.LONGITUDE, node.getLongitude());
                values.put(TransitNodeTable.Columns.RADIUS, node.getRadius());
                values.put(TransitNodeTable.Columns.CONNECTED_NODES, join(node.getConnectedNodeIds()));

                // keep only connected regions outside the region being stored
                Set<String> regionGeohashes = new HashSet<>(node.getConnectedRegions());
                Iterator<String> iterator = regionGeohashes.iterator();
                while (iterator.hasNext()) {
                    String regionGeohash = iterator.next();
                    if (regionGeohash == null ||
                            regionGeohash.trim().length() == 0 ||
                            regionGeohash.startsWith(geohash))
                        iterator.remove();
                }

                values.put(TransitNodeTable.Columns.CONNECTED_REGIONS, join(regionGeohashes));

                // insert returns -1 instead of throwing when a row breaks a constraint, such as a
                // repeated nodeId. That row is skipped and the transaction goes on.
                db.insert(TransitNodeTable.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The reload starts after the transaction ends, so it reads the stored rows.
        onChanged();
    }

    @Override
    public void reset() {
        // Only republishes the current rows. No data is changed.
        onChanged();
    }
}
