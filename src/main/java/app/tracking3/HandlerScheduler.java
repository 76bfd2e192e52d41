/*
 * Sends a local broadcast warning twelve minutes after the last schedule call. schedule restarts
 * the countdown on the given Handler, and cancel drops it. When the countdown fires, run sends an
 * intent carrying the epoch milliseconds of the timer's current state.
 */
package app.tracking3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import timing.TrackingTimer;

import java.util.concurrent.TimeUnit;

public class HandlerScheduler implements Runnable {

  final long timeout = TimeUnit.MINUTES.toMillis(12);

  private final Context context;
  private final TrackingTimer stateProvider;
  private final Handler handler;

  public HandlerScheduler(Context context, TrackingTimer stateProvider, Handler handler) {
    this.context = context;
    this.stateProvider = stateProvider;
    this.handler = handler;
  }

  public void schedule() {
    // Removing first means repeated schedule calls restart the twelve-minute wait instead of
    // queuing several warnings.
    handler.removeCallbacks(this);
    handler.postDelayed(this, timeout);
  }

  @Override public void run() {
    broadcastOutdatedWarning();
  }

  void broadcastOutdatedWarning() {
    Intent intent = new Intent("com.zalririx.sdk.LOCATION_OUTDATED_WARNING");
    intent.putExtra("time", stateProvider.currentState().instant.toEpochMilli());
    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
  }

  public void cancel() {
    handler.removeCallbacks(this);
  }
}
