/*
 * Turns raw cumulative step counts into timed step readings and queues them for later reading and
 * deletion. addPedometerSample stores each count-and-time sample in the sample table. flushSamples
 * reads all samples in time order and splits them into readings, each holding the count difference
 * between a start sample and an end sample. It writes those readings to the queue table and
 * deletes the consumed samples, keeping the last one as the start of the next flush. get and
 * delete then read and remove queued readings by id, and the sample methods lock this object so
 * they do not interleave.
 */
package com.cyletec.sensing.persistence.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.sensing.model.PedometerSample;
import com.cyletec.sensing.model.SensingPedometer;
import com.cyletec.sensing.persistence.PedometerDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PedometerDaoImpl implements PedometerDao {

    private static final String TAG = "PedometerDaoImpl";

    /**
     * Shortest span, in ms, that a reading is extended to before it may close; a final reading
     * shorter than this is held back by flushSamples.
     */
    public static final int MIN_READING_MILLIS = 5000;
    /**
     * A reading that already has steps is closed once the next sample lies more than this many ms
     * after its start.
     */
    public static final int MAX_MERGE_MILLIS = 10000;

    private final SensingDatabaseHelper databaseHelper;

    public PedometerDaoImpl(SensingDatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    @Override
    public void reset() {
    }

    @Override
    public synchronized void addPedometerSample(PedometerSample sample) {
        ContentValues values = new ContentValues();
        values.put(PedometerTable.Columns.STEPS, sample.getStepsCount());
        values.put(PedometerTable.Columns.TIMESTAMP, sample.getTimestamp());
        SQLiteDatabase database =  databaseHelper.getWritableDatabase();
        database.insert(PedometerTable.PERSISTENCE_TABLE_NAME, null, values);
    }

    @Override
    public synchronized void clearPedometerSamples() {
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.delete(PedometerTable.PERSISTENCE_TABLE_NAME, null, null);
    }

    @Override
    public synchronized void flushSamples() {
        // Calls the synchronized getPedometerSamples while already holding the same lock, which
        // Java allows because monitors are reentrant. With fewer than two samples no reading can
        // be formed.
        List<PedometerSample> samples = getPedometerSamples();

        if (samples.size() < 2) {
            return;
        }

        // The last reading always ends at the last sample, so by default every sample older than
        // it is deleted and it becomes the next start.
        PedometerSample lastSample = samples.get(samples.size() - 1);
        List<SensingPedometer> pedometerReadings = createPedometerReadings(samples);

        if (pedometerReadings.isEmpty()) {
            return;
        }

        SensingPedometer lastReading = pedometerReadings.get(pedometerReadings.size() - 1);
        long lastTime = lastReading.getEndTimestamp() - lastReading.getStartTimestamp();

        // Example: if the last reading spans 3000 ms, it is dropped and the sample it started from
        // becomes the cut point. That sample must not be deleted, so the next flush can continue
        // from it.
        if (lastTime < MIN_READING_MILLIS) {
            pedometerReadings.remove(lastReading);
            for (PedometerSample sample : samples) {
                if (sample.getTimestamp() == lastReading.getStartTimestamp()) {
                    lastSample = sample;
                    break;
                }
            }
        }

        // If any insert or the delete throws before setTransactionSuccessful, endTransaction ends
        // the transaction without committing it. SQLiteDatabase.insert returns -1 instead of
        // throwing, so a reading whose start timestamp is already queued is not stored and the
        // flush goes on.
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (SensingPedometer reading : pedometerReadings) {
                insert(reading);
            }

            // The strict less-than keeps the cut sample and any other sample with the same
            // timestamp.
            database.delete(PedometerTable.PERSISTENCE_TABLE_NAME,
                    PedometerTable.Columns.TIMESTAMP + " < ?",
                    new String[]{Long.toString(lastSample.getTimestamp())});

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Walks the samples once in time order, treating them as growing step counts. A reading from
     * readingStartSample is extended while the current sample has the same count or lies under
     * MIN_READING_MILLIS after the start. It closes early at the current sample when the following
     * sample has a lower count, or when steps are already counted and it lies over
     * MAX_MERGE_MILLIS after the start. Example: (0 ms, 100), (2000, 100), (4000, 105), (6000,
     * 110) give one reading from 0 to 6000 ms with 10 steps. The list must not be empty, as the
     * first next() would throw.
     */
    private List<SensingPedometer> createPedometerReadings(List<PedometerSample> samples) {
        List<SensingPedometer> readings = new ArrayList<>();

        Iterator<PedometerSample> iterator = samples.iterator();
        PedometerSample readingStartSample = iterator.next();

        while (iterator.hasNext()) {
            PedometerSample sample = iterator.next();

            while ((sample.getStepsCount() == readingStartSample.getStepsCount()
                    || sample.getTimestamp() - readingStartSample.getTimestamp() < MIN_READING_MILLIS)
                    && iterator.hasNext()) {

                PedometerSample nextSample = iterator.next();

                // Example: start (0 ms, 100), current (3000, 105), next (12000, 120). The next
                // sample lies 12000 ms after the start, over MAX_MERGE_MILLIS, so a 5-step reading
                // closes at 3000 and a new one starts there. A next count below the current one,
                // as after a counter restart, also closes the reading.
                if (nextSample.getStepsCount() < sample.getStepsCount() ||
                        (sample.getStepsCount() > readingStartSample.getStepsCount()
                         && nextSample.getTimestamp() - readingStartSample.getTimestamp() > MAX_MERGE_MILLIS)) {

                    readings.add(createReading(readingStartSample, sample));
                    readingStartSample = sample;
                    // The sample already taken from the iterator becomes the current one, so it is
                    // not skipped when the inner loop breaks.
                    sample = nextSample;
                    break;
                }

                sample = nextSample;
            }

            // Each reading's end sample becomes the next reading's start, so consecutive readings
            // share their boundary timestamp.
            readings.add(createReading(readingStartSample, sample));
            readingStartSample = sample;
        }

        return readings;
    }

    private SensingPedometer createReading(PedometerSample start, PedometerSample end) {
        // Samples arrive sorted by timestamp, so this holds for calls from
        // createPedometerReadings.
        if (start.getTimestamp() > end.getTimestamp()) {
            throw new IllegalArgumentException("Samples out of order");
        }

        int steps = end.getStepsCount() - start.getStepsCount();

        // A negative difference, such as a count of 3 after 510 when the counter restarted, is
        // stored as 0 steps.
        if (steps < 0) {
            steps = 0;
        }

        return new SensingPedometer.Builder()
                .withSteps(steps)
                .withStartTimestamp(start.getTimestamp())
                .withEndTimestamp(end.getTimestamp())
                .build();
    }

    @Override
    public List<PedometerSample> getPedometerSamples() {
        synchronized (this) {
            String[] projection = {
                    PedometerTable.Columns.STEPS,
                    PedometerTable.Columns.TIMESTAMP,
            };

            // Ties on timestamp are ordered by step count, so the smaller count comes first.
            String sortOrder = PedometerTable.Columns.TIMESTAMP + " ASC, " + PedometerTable.Columns.STEPS + " ASC";

            SQLiteDatabase db =  databaseHelper.getReadableDatabase();
            Cursor cursor = db.query(PedometerTable.PERSISTENCE_TABLE_NAME, projection, null, null, null, null, sortOrder);
            List<PedometerSample> items = new ArrayList<>();

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int columnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns.TIMESTAMP);
                long timestamp = cursor.getLong(columnIndex);

                columnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns.STEPS);
                int steps = cursor.getInt(columnIndex);

                items.add(new PedometerSample(steps, timestamp));
                cursor.moveToNext();
            }
            cursor.close();

            return items;
        }
    }

    @Override
    public void insert(SensingPedometer pedometer) {
        ContentValues values = new ContentValues();
        values.put(PedometerTable.Columns.STEPS, pedometer.getSteps());
        values.put(PedometerTable.Columns.START_TIMESTAMP, pedometer.getStartTimestamp());
        values.put(PedometerTable.Columns.END_TIMESTAMP, pedometer.getEndTimestamp());

        SQLiteDatabase database =  databaseHelper.getWritableDatabase();
        database.insert(PedometerTable.TABLE_NAME, null, values);
    }

    @Override
    public long count() {
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, PedometerTable.TABLE_NAME);
    }

    @Override
    public List<SensingPedometer> get(int limit) {
        String[] projection = {
                PedometerTable.Columns._ID,
                PedometerTable.Columns.STEPS,
                PedometerTable.Columns.START_TIMESTAMP,
                PedometerTable.Columns.END_TIMESTAMP
        };
        String sortOrder = PedometerTable.Columns._ID + " ASC";
        String readLimit = Integer.toString(limit);

        SQLiteDatabase db =  databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(PedometerTable.TABLE_NAME, projection, null, null, null, null, sortOrder, readLimit);
        return getSensingPedometers(cursor);
    }

    @Override
    public List<SensingPedometer> get(int limit, long timeLimit) {
        String[] projection = {
                PedometerTable.Columns._ID,
                PedometerTable.Columns.STEPS,
                PedometerTable.Columns.START_TIMESTAMP,
                PedometerTable.Columns.END_TIMESTAMP
        };
        // Only readings whose end timestamp is at or before timeLimit are returned, lowest id
        // first, at most limit of them.
        String selection = PedometerTable.Columns.END_TIMESTAMP + "<=?";
        String[] selectionArgs = {Long.toString(timeLimit)};
        String sortOrder = PedometerTable.Columns._ID + " ASC";
        String readLimit = Integer.toString(limit);

        SQLiteDatabase db =  databaseHelper.getReadableDatabase();
        Cursor cursor = db.query(PedometerTable.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder, readLimit);
        return getSensingPedometers(cursor);
    }

    @Override
    public void delete(List<SensingPedometer> datagrams) {
        // An empty list returns before the database is opened; otherwise the deletes commit or
        // fail together in one transaction.
        if (datagrams.size() == 0) {
            return;
        }

        SQLiteDatabase db =  databaseHelper.getWritableDatabase();
        int rows = 0;
        db.beginTransaction();
        try {
            for (SensingPedometer datagram : datagrams) {
                String selection = PedometerTable.Columns._ID + "=?";
                String[] selectionArgs = {Integer.toString(datagram.getId())};
                rows += db.delete(PedometerTable.TABLE_NAME, selection, selectionArgs);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Builds readings from any cursor that has the id, steps and both timestamp columns, then
     * closes it; an empty cursor gives an empty list.
     */
    private List<SensingPedometer> getSensingPedometers(Cursor cursor) {
        List<SensingPedometer> list = new ArrayList<>();

        int idColumnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns._ID);
        int stepsColumnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns.STEPS);
        int startTimestampColumnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns.START_TIMESTAMP);
        int endTimestampColumnIndex = cursor.getColumnIndexOrThrow(PedometerTable.Columns.END_TIMESTAMP);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            SensingPedometer pedometer = new SensingPedometer.Builder()
                    .withId(cursor.getInt(idColumnIndex))
                    .withStartTimestamp(cursor.getLong(startTimestampColumnIndex))
                    .withEndTimestamp(cursor.getLong(endTimestampColumnIndex))
                    .withSteps(cursor.getInt(stepsColumnIndex))
                    .build();
            list.add(pedometer);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }
}
