/*
 * Schedules a wake-up alarm that broadcasts to StartSensingReceiver; turnOff cancels it. turnOn
 * cancels any pending alarm and sets one five minutes ahead while a total stored in
 * CockpitSettings is within a day, and six hours ahead after that.
 */
package com.cyletec.ui.sbb.configuration.sensing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cyletec.ui.sbb.cockpit.persistence.CockpitSettings;

public class StartSensingHandler {

    private static final long ONE_MINUTE = 60 * 1000;

    private static final long PERIOD_TIME_FIVE_MINUTES = 5 * ONE_MINUTE;

    private static final int REQUEST_CODE_START_SENSING = 999;

    private static final long PERIOD_TIME_SIX_HOURS = 6 * 60 * ONE_MINUTE;

    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    private static final long ONE_DAY = 24 * ONE_HOUR;

    private AlarmManager mAlarmManager;

    private Context mContext;

    public StartSensingHandler(Context context) {
        super();
        mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mContext = context;
    }

    private PendingIntent getPendingIntent() {
        Intent intent = new Intent(mContext, StartSensingReceiver.class);

        // The same context, request code and target class give a matching PendingIntent each time,
        // which lets turnOff cancel the alarm that turnOn set.
        return PendingIntent.getBroadcast(mContext, REQUEST_CODE_START_SENSING, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void turnOff() {
        mAlarmManager.cancel(getPendingIntent());
    }

    /**
     * Schedules the next start of sensing: every five minutes during the first day,
     * every six hours after that.
     */
    public void turnOn() {
        turnOff();
        CockpitSettings cockpitSettings = new CockpitSettings(mContext);
        long totalStartSensingMillis = cockpitSettings.getTotalStartSensingTime();
        long startAfterMilli = System.currentTimeMillis();
        // The total grows by five minutes per call, not by elapsed time. Starting from 0, it
        // reaches 86,400,000 after 288 calls and still passes the <= test, so 289 calls use five
        // minutes and later calls use six hours.
        if (totalStartSensingMillis <= 1 * ONE_DAY) {
            // During the first day
            startAfterMilli += PERIOD_TIME_FIVE_MINUTES;
            cockpitSettings.setTotalStartSensingTime(
                    totalStartSensingMillis + PERIOD_TIME_FIVE_MINUTES);
        } else {
            // Every six hours after that
            startAfterMilli += PERIOD_TIME_SIX_HOURS;
        }

        // setAndAllowWhileIdle lets the alarm fire during Doze on M and later, and setExact keeps
        // the time exact on KitKat, where plain set may be deferred.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mAlarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, startAfterMilli,
                    getPendingIntent());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.RTC_WAKEUP, startAfterMilli, getPendingIntent());
        } else {
            mAlarmManager.set(AlarmManager.RTC_WAKEUP, startAfterMilli, getPendingIntent());
        }
    }
}
