/*
 * Handles a one-shot alarm broadcast for one tracker's flushing strategy. The pending intent
 * carries the tracker id, the strategy type's name and its accumulated ticks. onReceive rebuilds
 * the strategy from that name, adds the carried ticks, starts EventFlusherIntentService when a
 * flush is due, and asks FlushScheduler to set the next alarm. The tick count therefore travels
 * from alarm to alarm inside the intents rather than living in the receiver.
 */
package com.zalririx.sdk.internal.services.tracking.flushing;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

@SuppressLint("LongLogTag")
public class AlarmCompletedBroadcastReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "AlarmCompletedBroadcastReceiver";
    private static final String EXTRA_TRACKER_ID = "com.zalririx.sdk.extras.TRACKER_ID";
    private static final String EXTRA_FLUSHING_STRATEGY_NAME = "com.zalririx.sdk.extras.FLUSHING_STRATEGY_NAME";
    private static final String EXTRA_FLUSHING_STRATEGY_ACCUMULATED_TICKS = "com.zalririx.sdk.extras.FLUSHING_STRATEGY_ACCUMULATED_TICKS";
    /**
     * Created on the first onReceive from the system AlarmManager and reused by later calls on the
     * same receiver instance.
     */
    FlushScheduler scheduler;

    /**
     * Request code 5000 with FLAG_CANCEL_CURRENT means a new alarm intent replaces any pending one
     * for this receiver, whatever tracker it was built for. This is because pending intents are
     * matched without comparing extras.
     */
    public static PendingIntent createPendingIntent(Context context, FlushingStrategy flushingStrategy, String trackerId) {

        Intent intent = new Intent(context, AlarmCompletedBroadcastReceiver.class);
        intent.putExtra(EXTRA_TRACKER_ID, trackerId);
        intent.putExtra(EXTRA_FLUSHING_STRATEGY_NAME, flushingStrategy.getType().name());
        intent.putExtra(EXTRA_FLUSHING_STRATEGY_ACCUMULATED_TICKS, flushingStrategy.getAccumulatedTicks());

        return PendingIntent.getBroadcast(context, 5000, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // create the scheduler lazily
        if (scheduler == null) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            scheduler = new FlushScheduler(context, am);
        }

        String strategyName = intent.getStringExtra(EXTRA_FLUSHING_STRATEGY_NAME);
        // A missing tick count is read as 0.
        long accumulatedTicks = intent.getLongExtra(EXTRA_FLUSHING_STRATEGY_ACCUMULATED_TICKS, 0);
        String trackerId = intent.getStringExtra(EXTRA_TRACKER_ID);

        // Without a tracker id nothing is flushed and no further alarm is scheduled, which ends
        // the alarm chain.
        if (TextUtils.isEmpty(trackerId)) return;

        // find the current strategy
        FlushingStrategy strategy = FlushingStrategy.fromName(strategyName);
        // An unknown strategy name ends the chain the same way.
        if (strategy == null) return;

        // update the ticks
        strategy.addTicks(accumulatedTicks);

        Log.d(LOG_TAG, "onReceive strategy: " + strategy.getType().description + " accumulatedTicks=" + accumulatedTicks);
        // The flush runs only when due; the next alarm is set either way, carrying the ticks on.
        if(strategy.isFlushDue()) {
            startFlusherService(context, trackerId);
        }
        scheduler.scheduleFlush(strategy, trackerId);

    }

    /**
     * The IllegalStateException that startService can throw is logged and swallowed. scheduleFlush
     * still runs afterwards, so a missed flush waits for a later alarm.
     */
    private void startFlusherService(Context context, String trackerId) {
        try {
            Log.d(LOG_TAG, "executeAction will start the EventFlusherIntentService");
            context.startService(EventFlusherIntentService.createIntent(context, trackerId, false));
        } catch (IllegalStateException e) {
            Log.e(LOG_TAG, "executeAction couldn't start the EventFlusherIntentService: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
