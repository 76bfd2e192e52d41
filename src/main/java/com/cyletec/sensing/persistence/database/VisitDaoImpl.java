/*
 * Stores visits to a circular region in two SQLite tables. startVisit writes an open visit to the
 * current-visit table and to the upload table. endCurrentVisit reads that open visit back,
 * re-inserts it into the upload table with a departure time, and clears the current-visit table.
 * get pages upload rows up to a cut-off time, and delete removes them by id after a successful
 * upload.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.helpers.DateHelper;
import com.cyletec.sensing.model.SensingVisit;
import com.cyletec.sensing.persistence.VisitDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Offers methods for managing all {@link SensingVisit} related tasks.
 */
public class VisitDaoImpl implements VisitDao {
	private static final String TAG = "VisitDaoImpl";

	/**
	 * Source of the database handles; each method asks it for a readable or writable handle on
	 * every call.
	 */
	private final SensingDatabaseHelper databaseHelper;

	/**
	 * Creates an instance of a {@link VisitDaoImpl}.
	 * @param databaseHelper - the database helper
	 */
	public VisitDaoImpl(SensingDatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	@Override
	public long count() {
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// Counts every row of the upload table, with no recorded-time filter, so visits still open
		// are counted too.
		return DatabaseUtils.queryNumEntries(database, VisitTable.TABLE_NAME);
	}

	@Override
	public void delete(List<SensingVisit> visits) {
		// An empty list returns before a writable handle is opened or a transaction is begun.
		if (visits.size() == 0) return;

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		int affectedRows = 0;
		// All deletes share one transaction, so if any delete throws, none of them is committed.
		database.beginTransaction();
		try {
			for (SensingVisit visit : visits) {
				// Rows are matched by _ID only; an id with no matching row deletes nothing.
				String id = Integer.toString(visit.getId());
				affectedRows += database.delete(
					VisitTable.TABLE_NAME,
					VisitTable.Columns._ID + "=?",
					new String[]{id});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public void endCurrentVisit() {
		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// With no open visit, nothing is written and the transaction commits empty.
			SensingVisit currentVisit = getCurrentVisit();
			if (currentVisit != null) {
				// One timestamp fills both the recorded and the departure columns, so they are
				// equal on a closed visit.
				long departureTimestamp = System.currentTimeMillis();
				ContentValues values = new ContentValues();
				values.put(VisitTable.Columns.RECORDED_TIMESTAMP,
					departureTimestamp);
				values.put(VisitTable.Columns.LATITUDE,
					currentVisit.getLatitude());
				values.put(VisitTable.Columns.LONGITUDE,
					currentVisit.getLongitude());
				values.put(VisitTable.Columns.RADIUS,
					currentVisit.getRadius());
				values.put(VisitTable.Columns.ARRIVAL_TIMESTAMP,
					currentVisit.getArrivalTimestamp());
				values.put(VisitTable.Columns.DEPARTURE_TIMESTAMP,
					departureTimestamp);
				// This row has the same arrival timestamp as the open row from startVisit, so the
				// visit table's UNIQUE ON CONFLICT REPLACE rule replaces that row rather than
				// adding a second one.
				database.insert(VisitTable.TABLE_NAME, null, values);
				// Clears every row of the current-visit table, not only the one read above.
				database.delete(VisitTable.PERSISTENCE_TABLE_NAME,
					null, null);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public List<SensingVisit> get(int limit, long latestTimestamp) {
		String[] columns = {
			VisitTable.Columns._ID,
			VisitTable.Columns.RECORDED_TIMESTAMP,
			VisitTable.Columns.LATITUDE,
			VisitTable.Columns.LONGITUDE,
			VisitTable.Columns.RADIUS,
			VisitTable.Columns.ARRIVAL_TIMESTAMP,
			VisitTable.Columns.DEPARTURE_TIMESTAMP,
		};

		List<SensingVisit> visits = new ArrayList<>();

		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// Selects rows recorded at or before latestTimestamp, lowest id first, capped at limit
		// rows; for example, limit 5000 becomes the LIMIT clause "5000".
		Cursor cursor = database.query(
			VisitTable.TABLE_NAME,
			columns,
			VisitTable.Columns.RECORDED_TIMESTAMP + "<=?",
			new String[]{Long.toString(latestTimestamp)},
			null,
			null,
			VisitTable.Columns._ID + " ASC",
			Integer.toString(limit)
		);
		// Column indexes are looked up once, before the loop; a missing column throws here rather
		// than inside the loop.
		int idColumnIndex = cursor
			.getColumnIndexOrThrow(VisitTable.Columns._ID);
		int latColumnIndex = cursor
			.getColumnIndexOrThrow(VisitTable.Columns.LATITUDE);
		int lonColumnIndex = cursor
			.getColumnIndexOrThrow(VisitTable.Columns.LONGITUDE);
		int radiusColumnIndex = cursor
			.getColumnIndexOrThrow(VisitTable.Columns.RADIUS);
		int recordedTimestampColumnIndex = cursor
			.getColumnIndexOrThrow(
				VisitTable.Columns.RECORDED_TIMESTAMP);
		int arrivalTimestampColumnIndex = cursor
			.getColumnIndexOrThrow(
				VisitTable.Columns.ARRIVAL_TIMESTAMP);
		int departureTimestampColumnIndex = cursor
			.getColumnIndexOrThrow(
				VisitTable.Columns.DEPARTURE_TIMESTAMP);
		// On an empty result, moveToFirst finds no row and isAfterLast is already true, so an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			visits.add(new SensingVisit.Builder()
				.withId(cursor.getInt(idColumnIndex))
				.setCircularRegion(
					cursor.getDouble(latColumnIndex),
					cursor.getDouble(lonColumnIndex),
					cursor.getFloat(radiusColumnIndex)
				)
				.withRecordedTimestamp(
					cursor.getLong(recordedTimestampColumnIndex))
				.withArrivalTimestamp(
					cursor.getLong(arrivalTimestampColumnIndex)
				)
				.withDepartureTimestamp(
					cursor.getLong(departureTimestampColumnIndex)
				)
				.build()
			);
			cursor.moveToNext();
		}
		cursor.close();

		return visits;
	}

	@Override
	public SensingVisit getCurrentVisit() {
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		// Reads only the lowest-id row, so if several rows exist, the earliest inserted one is
		// treated as current.
		Cursor cursor = database.query(
			VisitTable.PERSISTENCE_TABLE_NAME,
			null,
			null,
			null,
			null,
			null,
			VisitTable.Columns._ID + " ASC",
			"1");
		SensingVisit visit = null;
		if (cursor.moveToFirst()) {
			double latitude = cursor.getDouble(
				cursor.getColumnIndexOrThrow(
					VisitTable.Columns.LATITUDE));
			double longitude = cursor.getDouble(
				cursor.getColumnIndexOrThrow(
					VisitTable.Columns.LONGITUDE));
			float radius = cursor.getFloat(
				cursor.getColumnIndexOrThrow(
					VisitTable.Columns.RADIUS));
			// The returned visit has no id and no departure time, only the fields that
			// endCurrentVisit copies.
			visit = new SensingVisit.Builder()
				.setCircularRegion(
					latitude, longitude, radius)
				.withRecordedTimestamp(
					cursor.getLong(
						cursor.getColumnIndexOrThrow(
							VisitTable.Columns.RECORDED_TIMESTAMP)))
				.withArrivalTimestamp(
					cursor.getLong(
						cursor.getColumnIndexOrThrow(
							VisitTable.Columns.ARRIVAL_TIMESTAMP)))
				.build();
		}
		cursor.close();
		return visit;
	}

	@Override
	public void reset() {
	}

	@Override
	public void startVisit(SensingVisit visit) {
		// The recorded time is taken now; any recorded timestamp on the passed visit is ignored.
		long recordedTimestamp = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put(VisitTable.Columns.RECORDED_TIMESTAMP,
			recordedTimestamp);
		values.put(VisitTable.Columns.LATITUDE, visit.getLatitude());
		values.put(VisitTable.Columns.LONGITUDE, visit.getLongitude());
		values.put(VisitTable.Columns.RADIUS, visit.getRadius());
		values.put(VisitTable.Columns.ARRIVAL_TIMESTAMP,
			visit.getArrivalTimestamp());

		SQLiteDatabase database = databaseHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// The same values go to both tables; the upload row also gets a departure placeholder
			// from DateHelper, and the transaction keeps the two inserts together.
			database.insert(VisitTable.PERSISTENCE_TABLE_NAME,
				null, values);
			values.put(VisitTable.Columns.DEPARTURE_TIMESTAMP,
				DateHelper.unclosedVisitTimestamp());
			database.insert(VisitTable.TABLE_NAME, null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
}
