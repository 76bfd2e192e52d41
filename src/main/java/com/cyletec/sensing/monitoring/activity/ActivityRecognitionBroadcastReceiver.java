/*
 * Carries Play Services activity recognition broadcasts into an in-process RxJava stream. The
 * PendingIntent built here targets this receiver; each delivered intent that carries a result has
 * the result extracted and pushed into a static PublishSubject, which ActivityMonitor reads
 * through a hidden Observable. The subject keeps no history, so results arriving while nothing
 * subscribes are dropped.
 */
package com.cyletec.sensing.monitoring.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyletec.sensing.helpers.LogUtil;
import com.google.android.gms.location.ActivityRecognitionResult;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * A broadcast receiver to handle the Google Location activity recognition messages.
 */
public class ActivityRecognitionBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = ActivityRecognitionBroadcastReceiver.class.getSimpleName();

  /**
   * Static, so the receiver instances the system creates for broadcasts and the monitor share one
   * stream.
   */
  private static final PublishSubject<ActivityRecognitionResult> SUBJECT = PublishSubject.create();

  static Observable<ActivityRecognitionResult> getActivityRecognitionResultObservable() {
    // hide() stops callers from casting back to the subject and pushing values into it.
    return SUBJECT.hide();
  }

  public static PendingIntent getPendingIntent(Context context) {
    // Request code 0 with FLAG_UPDATE_CURRENT makes each call return a matching PendingIntent,
    // which lets the monitor cancel the same request it made.
    return PendingIntent.getBroadcast(context, 0,
        new Intent(context, ActivityRecognitionBroadcastReceiver.class),
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Intents without a recognition result are ignored.
    if (ActivityRecognitionResult.hasResult(intent)) {
      LogUtil.verbose(TAG, "Received broadcast: %s", intent.toString());

      ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
      SUBJECT.onNext(result);
    }
  }

}
