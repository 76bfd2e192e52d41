/*
 * Collects step-counter readings into the pedometer DAO. On KitKat and later, check requires a
 * step-counter sensor. onStart subscribes to the listener's sample stream, persisting each sample,
 * then registers the listener with the sensor manager. pullData flushes the sensor so the listener
 * republishes its last count. onStop disposes the subscription, unregisters the listener and
 * clears stored samples. Below KitKat the manager and listener stay null and the monitor reports
 * "unavailable".
 */
package com.cyletec.sensing.monitoring.pedometer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.cyletec.sensing.model.PedometerSample;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.MonitorStateEventDao;
import com.cyletec.sensing.persistence.PedometerDao;

import io.reactivex.disposables.Disposable;

public class PedometerMonitor extends BaseMonitor {

    private final PedometerDao pedometerDao;

    private Disposable pedometerSubscription;

    private SensorManager sensorManager;

    private PedometerSampleEventListener pedometerSampleEventListener;

    public PedometerMonitor(final Context context,
                            final PedometerDao pedometerDao,
                            final MonitorStateEventDao monitorStateEventDao) {

        super("pedometer", monitorStateEventDao);
        this.pedometerDao = pedometerDao;

        // The manager and listener exist only on KitKat and later, so each later use of them sits
        // behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            pedometerSampleEventListener = new PedometerSampleEventListener();
        }
    }

    @Override
    protected boolean check(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final SensorManager manager = (SensorManager) context.
                    getSystemService(Context.SENSOR_SERVICE);
            return (manager != null) && (manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null);
        }

        setErrorState("unavailable");
        return false;
    }

    @Override
    protected void onStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Subscribing before registering the listener matters because a PublishSubject drops
            // items emitted while nobody is subscribed. flatMapCompletable turns each sample into
            // one DAO write.
            pedometerSubscription = pedometerSampleEventListener.getPedometerSampleObservable()
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .flatMapCompletable(this::persistEvent)
                    .subscribe();

            final Sensor pedometerSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            // The last argument is the maximum report latency in microseconds, so 10_000 lets the
            // sensor batch events for up to 10 ms before delivery.
            sensorManager.registerListener(pedometerSampleEventListener,
                    pedometerSensor, SensorManager.SENSOR_DELAY_NORMAL, 10_000);

            return;
        }

        setErrorState("unavailable");
    }

    private io.reactivex.Completable persistEvent(final PedometerSample sample) {
        return io.reactivex.Completable.fromAction(() -> pedometerDao.addPedometerSample(sample));
    }

    @Override
    protected void onStop() {
        if (pedometerSubscription != null) {
            pedometerSubscription.dispose();
            pedometerSubscription = null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager.unregisterListener(pedometerSampleEventListener);
        }
        // Stopping discards every stored sample, so nothing collected in this run remains after a
        // stop.
        pedometerDao.clearPedometerSamples();
    }

    @Override
    protected void pullData(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Flushing delivers any batched events and then triggers onFlushCompleted. That
            // callback republishes the last count with the current time, and the onStart
            // subscription persists it.
            sensorManager.flush(pedometerSampleEventListener);
        }
    }

}
