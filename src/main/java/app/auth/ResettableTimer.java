package app.auth;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zalririx.sdk.internal.domains.Log;
import logging2.LogSink;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class represents an alarm with the ability to be reset using {@link #reset()}, it invokes a
 * callback immediately after the alarm time has expired unless reset. Once stopped using {@link ResettableTimer#stop()}, it should not be used
 * again.
 */
public class ResettableTimer {

    private static final String logTag = "s";

    /* Time */
    private long intervalMillis = -1;

    /* Alarm handling */
    private final Context context;
    private final String intentAction;
    private final TimeoutListener listener;
    private TimeoutReceiver receiver;
    private AtomicBoolean receiverRegistered = new AtomicBoolean(false);

    /* Previously scheduled alarm */
    private PendingIntent pendingIntent;
    private AlarmManager alarmManager;
    private LogSink logger;
    private String tag;

    public ResettableTimer(Context context, TimeoutListener listener, LogSink logSink, String tag) {
        this.context = context;
        this.listener = listener;
        this.logger = logSink;
        this.tag = tag;

        // The random suffix gives each timer its own action, so one timer's broadcast does not
        // reach another timer's receiver.
        this.intentAction = "com.zalririx.broadcast.RESETTABLE_TIMER" + new Random().nextLong();

        IntentFilter inboundIntentFilter = new IntentFilter(intentAction);
        // The receiver stays registered for the timer's whole life and is unregistered only in
        // stop().
        this.context.registerReceiver(this.receiver = new TimeoutReceiver(), inboundIntentFilter);
        receiverRegistered.set(true);

        log("ResettableTimer: " + tag + " intentAction: " + intentAction);
    }

    /**
     * Cancels both the PendingIntent and the alarm, so an alarm scheduled before a reset cannot
     * fire afterwards.
     */
    private void cancelAlarm() {
        if (this.pendingIntent != null) {
            this.pendingIntent.cancel();
            this.alarmManager.cancel(this.pendingIntent);
            this.pendingIntent = null;
        }
    }

    private void log(String log) {
        if(logger != null) {
            logger.write(Log.create(Log.Level.debug, logTag, log));
        }
    }

    /**
     * setInterval() must have been called with a positive value first; otherwise reset() throws
     * IllegalStateException.
     */
    private void scheduleAlarm() {

        if (intervalMillis <= 0) {
            throw new IllegalStateException("A position interval must be set");
        }

        if (this.alarmManager == null) {
            this.alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        }

        Intent outboundIntent = new Intent(intentAction);
        // Request code 0 with FLAG_UPDATE_CURRENT; the PendingIntent is distinguished from other
        // timers by its unique action.
        this.pendingIntent =
            PendingIntent.getBroadcast(context, 0, outboundIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        long timeout = Calendar.getInstance().getTimeInMillis();
        timeout += intervalMillis;

        // One-shot alarm at now plus the interval, for example 30000 ms ahead. RTC does not wake
        // the device, so firing can be delayed while it sleeps.
        alarmManager.set(AlarmManager.RTC, timeout, pendingIntent);
    }

    /**
     * Reset the timer. If the timer has timed out, it is started again with its original timeout configuration.
     */
    public void reset() {
        log("ResettableTimer: " + tag + " intentAction: " + intentAction + ".resetTimer()");
        cancelAlarm();
        scheduleAlarm();
    }

    /**
     * Stop and dispose of the timer.
     */
    public void stop() {
        log("ResettableTimer: " + tag + " intentAction: " + intentAction + ".stop()");
        if (this.pendingIntent != null) {
            this.pendingIntent.cancel();
            this.alarmManager.cancel(this.pendingIntent);
            this.pendingIntent = null;
        }

        // A second call returns here, so calling stop() more than once has no further effect.
        if (this.receiver == null) {
            return;
        }

        if (this.receiverRegistered.get()) {
            this.context.unregisterReceiver(this.receiver);
            this.receiverRegistered.set(false);
        }
        this.receiver = null;

    }

    /**
     * Set the position interval in milliseconds.
     */
    public void setInterval(final long positionIntervalMillis) {
        // Takes effect at the next reset(); an alarm already scheduled keeps its old time.
        this.intervalMillis = positionIntervalMillis;
    }

    private class TimeoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fires once per scheduled alarm, so reset() must be called again to get another
            // timeout.
            listener.onTimeout();
        }
    }

    public interface TimeoutListener {
        void onTimeout();
    }

}
