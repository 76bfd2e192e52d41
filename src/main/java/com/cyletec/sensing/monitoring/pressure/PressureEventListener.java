/*
 * Turns barometric pressure sensor events into a stream of pressure records. Each event gets a
 * wall-clock timestamp derived from its elapsed-realtime nanoseconds. Its value is scaled by 100,
 * rounded to an int and pushed to a PublishSubject that callers only observe.
 */
package com.cyletec.sensing.monitoring.pressure;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener2;
import android.os.SystemClock;

import com.cyletec.sensing.helpers.DateHelper;
import com.cyletec.sensing.helpers.LogUtil;
import com.cyletec.sensing.model.SensingPressure;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * Internal class to listen for barometric pressure sensor changes.
 */
class PressureEventListener implements SensorEventListener2 {

    private static final String TAG = PressureEventListener.class.getSimpleName();

    private final PublishSubject<SensingPressure> pressureSubject = PublishSubject.create();

    PressureEventListener() {
    }

    public Observable<SensingPressure> getPressureObservable() {
        return pressureSubject.hide();
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
        // accuracy changes are ignored
    }

    @Override
    public void onFlushCompleted(Sensor sensor) {
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (Sensor.TYPE_PRESSURE == event.sensor.getType()) {
            // The event's nanosecond offset from the elapsed-realtime clock is converted to
            // milliseconds and applied to the current wall-clock time.
            long timestamp = System.currentTimeMillis()
                    + (event.timestamp - SystemClock.elapsedRealtimeNanos()) / 1_000_000L;
            final float pressureVal = event.values[0];
            LogUtil.verbose(TAG, "Sensor Event, value:%f timestamp: %s",
                    pressureVal, DateHelper.formatIso8601DateTime(timestamp));
            final SensingPressure sensingPressure = new SensingPressure.Builder()
                    .withPressure((int) (pressureVal * 100 + 0.5D))
                    .at(timestamp)
                    .build();
            pressureSubject.onNext(sensingPressure);
        }
    }
}
