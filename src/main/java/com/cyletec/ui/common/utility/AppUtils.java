/*
 * Reports whether the device offers a step-counter sensor.
 */
package com.cyletec.ui.common.utility;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class AppUtils {

    public static boolean hasStepCounterSensor(Context context) {
        // The step-counter sensor type only exists from API 19 (KitKat), so older devices report
        // false without querying the sensor service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            return false;
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // A missing sensor service and a missing default sensor of that type both yield false.
        return sensorManager != null &&
                sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
