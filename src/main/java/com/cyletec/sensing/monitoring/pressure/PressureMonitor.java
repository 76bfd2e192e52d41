/*
 * Stores barometric pressure readings. On KitKat and later, the constructor creates the listener
 * and subscribes to its stream immediately. That subscription drops consecutive readings with an
 * unchanged pressure and inserts each remaining reading through the DAO. onStart only registers
 * the listener with the sensor manager, onStop unregisters it and pullData flushes it. check fails
 * with "unavailable" below KitKat or when no pressure sensor exists.
 */
package com.cyletec.sensing.monitoring.pressure;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.cyletec.sensing.model.SensingPressure;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.MonitorStateEventDao;
import com.cyletec.sensing.persistence.PressureDao;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

/**
 * Implements Barometric Pressure Monitor
 */
public class PressureMonitor extends BaseMonitor {

    private final PressureEventListener pressureEventListener;
    private final SensorManager sensorManager;
    private final PressureDao pressureDao;

    public PressureMonitor(final Context context,
                           final PressureDao pressureDao,
                           final MonitorStateEventDao monitorStateEventDao) {

        super("pressure", monitorStateEventDao);
        this.pressureDao = pressureDao;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            pressureEventListener = new PressureEventListener();
            // This subscription is made once for the monitor's lifetime rather than per start, so
            // readings are persisted whenever the listener is registered.
            pressureEventListener.getPressureObservable()
                    .distinctUntilChanged(SensingPressure::getPressure)
                    .flatMap(this::persistEvent)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        } else {
            sensorManager = null;
            pressureEventListener = null;
        }
    }

    /**
     * onErrorComplete turns an insert failure into completion, so one failed write does not end
     * the flatMap stream and block later inserts.
     */
    private Observable persistEvent(final SensingPressure sensingPressure) {
        return io.reactivex.Completable.fromAction(() -> pressureDao.insert(sensingPressure))
                .onErrorComplete()
                .toObservable();
    }

    @Override
    public boolean check(final Context context) {
        String errorReason = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // Either a missing sensor service or a missing pressure sensor yields "unavailable".
            if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) == null) {
                errorReason = "unavailable";
            }
        } else {
            errorReason = "unavailable";
        }

        if (errorReason != null) {
            setErrorState(errorReason);
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final Sensor pressureSensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
            // The sensor is looked up again at start; if it is missing, the error state is set and
            // no listener is registered.
            if (pressureSensor != null) {
                sensorManager.registerListener(
                        pressureEventListener, pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
            } else {
                setErrorState("unavailable");
            }
        }
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(pressureEventListener);
    }

    @Override
    protected void pullData(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Asks the sensor to deliver pending events through onSensorChanged; the listener's
            // flush-complete callback adds nothing.
            sensorManager.flush(pressureEventListener);
        }
    }
}
