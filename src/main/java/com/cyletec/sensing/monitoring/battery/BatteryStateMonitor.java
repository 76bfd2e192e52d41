/*
 * A BaseMonitor named "battery" that does all its work in pullData: each pull reads the sticky
 * battery broadcast, stores a level reading, and stores a status reading only when the status has
 * changed. lastStatus is its only state and carries over between pulls until the next start.
 */
package com.cyletec.sensing.monitoring.battery;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.cyletec.sensing.model.SensingBatteryLevel;
import com.cyletec.sensing.model.SensingBatteryStatus;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.BatteryStateDao;
import com.cyletec.sensing.persistence.MonitorStateEventDao;

/**
 * Records the battery charge level and charging status each time the monitors are pulled.
 */
public class BatteryStateMonitor extends BaseMonitor {

    private final BatteryStateDao batteryStateDao;

    /**
     * -1 is not a BatteryManager status value, so the first pull after a start always stores a
     * status.
     */
    private int lastStatus = -1;

    public BatteryStateMonitor(final BatteryStateDao batteryStateDao,
                               final MonitorStateEventDao monitorStateEventDao) {
        super("battery", monitorStateEventDao);
        this.batteryStateDao = batteryStateDao;
    }

    @Override
    protected boolean check(final Context context) {
        // This monitor has no precondition and never sets an error state.
        return true;
    }

    @Override
    protected void onStart() {
        lastStatus = -1;
    }

    @Override
    protected void onStop() {
    }

    @Override
    protected void pullData(final Context context) {
        // Registering a null receiver returns the last sticky battery intent without subscribing;
        // that intent can be null, and then nothing is stored.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return;
        }
        // Both readings share one timestamp so they line up.
        long now = System.currentTimeMillis();
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level >= 0 && scale > 0) {
            // The float cast avoids integer division: level 45 on scale 100 stores 0.45, not 0.
            batteryStateDao.insert(new SensingBatteryLevel.Builder()
                    .withBatteryLevelReading(level / (float) scale, now)
                    .build());
        }
        // A status is stored only when it changed since the last pull.
        int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        if (status != lastStatus) {
            lastStatus = status;
            batteryStateDao.insert(new SensingBatteryStatus.Builder()
                    .withBatteryStatusReading(status, now)
                    .build());
        }
    }
}
