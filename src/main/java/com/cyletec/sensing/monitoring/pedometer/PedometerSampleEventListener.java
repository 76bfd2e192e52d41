/*
 * Bridges step-counter sensor callbacks into an RxJava stream of samples. onSensorChanged converts
 * each step-counter event into a sample with a wall-clock timestamp, publishes it and remembers
 * its count. onFlushCompleted republishes that remembered count stamped with the current time. The
 * getter exposes the subject hidden, so callers can only observe.
 */
package com.cyletec.sensing.monitoring.pedometer;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.os.SystemClock;

import com.cyletec.sensing.helpers.DateHelper;
import com.cyletec.sensing.helpers.LogUtil;
import com.cyletec.sensing.model.PedometerSample;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * Pedometer sample event listener implementing SensorEventListener interface.
 */
class PedometerSampleEventListener implements SensorEventListener2 {

    private static final String TAG = PedometerSampleEventListener.class.getSimpleName();

    /**
     * A PublishSubject delivers only to current subscribers; samples published before someone
     * subscribes are lost.
     */
    private final PublishSubject<PedometerSample> pedometerSampleSubject = PublishSubject.create();

    /**
     * Zero until the first step-counter event arrives, so a flush before then publishes a count of
     * 0.
     */
    private int lastKnownStepCount;

    PedometerSampleEventListener() {
    }

    Observable<PedometerSample> getPedometerSampleObservable() {
        return pedometerSampleSubject.hide();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // accuracy changes are ignored
    }

    @Override
    public void onFlushCompleted(final Sensor sensor) {
        // re-distribute last known step count
        pedometerSampleSubject.onNext(new PedometerSample(lastKnownStepCount,
                System.currentTimeMillis()));
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (Sensor.TYPE_STEP_COUNTER == event.sensor.getType()) {
            // event.timestamp is in nanoseconds on the elapsed-realtime clock, so the difference
            // divided by 1_000_000 is the event's offset in milliseconds. For example, an event
            // 2_000_000_000 ns old gives -2000, stamping it 2 s before now.
            final long timestamp = System.currentTimeMillis()
                    + ((event.timestamp - SystemClock.elapsedRealtimeNanos()) / 1_000_000L);
            // The sensor reports the count as a float; the cast truncates it to an int.
            final int stepCount = (int) event.values[0];
            LogUtil.verbose(TAG, "Sensor Event, value:%d timestamp: %s",
                    stepCount, DateHelper.formatIso8601DateTime(timestamp));
            pedometerSampleSubject.onNext(new PedometerSample(stepCount, timestamp));
            // Updated after publishing so the next flush repeats this count.
            lastKnownStepCount = stepCount;
        }
    }
}
