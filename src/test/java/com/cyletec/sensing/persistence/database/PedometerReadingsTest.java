/*
 * Feeds step-counter samples into PedometerDaoImpl, flushes them into readings and checks how
 * steps are split, carried over and reset. Each test drives the same dao: samples are added,
 * flushSamples turns them into readings, and up to ten readings are read back. Samples that a
 * flush does not use stay stored for the next flush.
 */
package com.cyletec.sensing.persistence.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.cyletec.sensing.model.PedometerSample;
import com.cyletec.sensing.model.SensingPedometer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How the sensing SDK turns step-counter samples into the pedometer readings it uploads. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PedometerReadingsTest {

    private final PedometerDaoImpl dao =
            new PedometerDaoImpl(new SensingDatabaseHelper(RuntimeEnvironment.getApplication()));

    /**
     * Arguments come in pairs of cumulative counter value and timestamp in milliseconds, so an odd
     * count would read past the end at i + 1. The int cast truncates counter values beyond int
     * range.
     */
    private List<SensingPedometer> flush(long... stepsAndTimes) {
        for (int i = 0; i < stepsAndTimes.length; i += 2) {
            dao.addPedometerSample(new PedometerSample((int) stepsAndTimes[i], stepsAndTimes[i + 1]));
        }
        dao.flushSamples();
        return dao.get(10);
    }

    @Test
    public void readingWithStepsIsCutAtTenSecondsAndTooShortTailWaits() {
        // The counter goes 0, 5, 9, 9. The first reading holds 5 steps ending at 4000 ms and the
        // second holds the 4 steps from 5 to 9. The pair at 11000 and 12000 ms spans only 1 s and
        // is held back.
        List<SensingPedometer> readings = flush(0, 0, 5, 4000, 9, 11000, 9, 12000);

        assertEquals(2, readings.size());
        assertEquals(5, readings.get(0).getSteps());
        assertEquals(4000, readings.get(0).getEndTimestamp());
        assertEquals(4, readings.get(1).getSteps());
        // the last sample pair (1 s) stays stored for the next flush
        assertEquals(2, dao.getPedometerSamples().size());
    }

    @Test
    public void stepsOfAHeldBackTailOfSeveralSamplesCountOnTheNextFlush() {
        // Part of this 0 to 8000 ms run is held back until the flush at 20000 ms.
        flush(0, 0, 5, 6000, 7, 7000, 9, 8000);
        // get(10) returns the stored readings from both flushes, so their steps must add up to the
        // counter's whole rise from 0 to 12.
        List<SensingPedometer> readings = flush(12, 20000);

        int steps = 0;
        for (SensingPedometer reading : readings) {
            steps += reading.getSteps();
        }
        assertEquals(12, steps);
    }

    @Test
    public void counterResetCountsNoSteps() {
        // The counter drops from 100 to 3, which gives a negative difference; the single reading
        // is expected to count 0 steps.
        List<SensingPedometer> readings = flush(100, 0, 3, 6000);

        assertEquals(1, readings.size());
        assertEquals(0, readings.get(0).getSteps());
    }
}
