/*
 * Subscribes to the receiver's stream of activity recognition results and asks Play Services to
 * deliver updates to the receiver's PendingIntent. Each result is reduced to its most confident
 * usable activity, stored as a SensingMotion and announced by a local broadcast. Stopping disposes
 * the subscription and removes the update request through the same PendingIntent. check gates
 * starting on the permission and Play Services availability, and pullData does nothing because
 * results arrive as pushes.
 */
package com.cyletec.sensing.monitoring.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletec.sensing.SensingController;
import com.cyletec.sensing.helpers.PermissionHelper;
import com.cyletec.sensing.helpers.PlayServiceHelper;
import com.cyletec.sensing.model.SensingMotion;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.monitoring.MonitorStatusConstants;
import com.cyletec.sensing.persistence.MonitorStateEventDao;
import com.cyletec.sensing.persistence.MotionDao;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/** Monitor that records the user's detected activities as motions. */
public class ActivityMonitor extends BaseMonitor {

  /**
   * 3 * 60 * 1000 = 180000 ms, the three-minute interval passed when requesting updates.
   */
  private static final int ACTIVITY_UPDATE_FREQUENCY_MILLIS = 3 * 60 * 1000;

  private final ActivityRecognitionClient activityRecognitionClient;

  private final PendingIntent activityRecognitionPendingIntent;

  private final CompositeDisposable compositeSubscriptions = new CompositeDisposable();

  private final MotionDao motionDao;

  private final LocalBroadcastManager localBroadcastManager;

  public ActivityMonitor(Context context, MotionDao motionDao,
      MonitorStateEventDao monitorStateEventDao) {
    super("motion", monitorStateEventDao);

    this.activityRecognitionClient = ActivityRecognition.getClient(context);
    this.motionDao = motionDao;
    this.localBroadcastManager = LocalBroadcastManager.getInstance(context);

    // The same PendingIntent is used to request and to remove updates, so the removal matches the
    // earlier request.
    this.activityRecognitionPendingIntent = ActivityRecognitionBroadcastReceiver.getPendingIntent(
        context);
  }

  private void handleDetectedActivities(List<DetectedActivity> activities, long timestamp) {
    DetectedActivity bestActivity = null;

    // TILTING and ON_FOOT are skipped and the highest confidence wins; a strict greater-than keeps
    // the earlier of two equal scores. Example: STILL 40, ON_FOOT 90, WALKING 60 picks WALKING at
    // 60.
    for (final DetectedActivity activity : activities) {
      // filter the invalid results and chose the best.
      if (activity.getType() != DetectedActivity.TILTING
          && activity.getType() != DetectedActivity.ON_FOOT
          && (bestActivity == null || activity.getConfidence() > bestActivity.getConfidence())) {
        bestActivity = activity;
      }
    }

    // An empty list, or one holding only skipped types, stores nothing.
    if (bestActivity == null) {
      return;
    }

    // A confidence of exactly 50 is kept; with the example above, WALKING at 60 passes and would
    // be dropped at 45.
    if (bestActivity.getConfidence() < 50) {
      return;
    }

    // Each flag compares against one activity type, so at most one of them is true for the chosen
    // activity.
    final SensingMotion motion = new SensingMotion.Builder().isStationary(
        bestActivity.getType() == DetectedActivity.STILL)
        .isWalking(bestActivity.getType() == DetectedActivity.WALKING)
        .isRunning(bestActivity.getType() == DetectedActivity.RUNNING)
        .isCycling(bestActivity.getType() == DetectedActivity.ON_BICYCLE)
        .isAutomotive(bestActivity.getType() == DetectedActivity.IN_VEHICLE)
        .isUnknown(bestActivity.getType() == DetectedActivity.UNKNOWN ? true : false)
        .withConfidence(bestActivity.getConfidence())
        .at(timestamp)
        .build();

    // Stored before the broadcast, so anything reacting to the event can already read this motion.
    this.motionDao.insert(motion);

    // trigger event
    this.localBroadcastManager.sendBroadcast(new Intent(SensingController.EVENT_ACTION));
  }

  private void onActivityRecognitionResult(ActivityRecognitionResult activityRecognitionResult) {
    List<DetectedActivity> detectedActivities = activityRecognitionResult.getProbableActivities();
    // Uses the time carried in the result, not the time it is handled.
    long timestamp = activityRecognitionResult.getTime();

    handleDetectedActivities(detectedActivities, timestamp);
  }

  public void onActivityUpdatesRequested(Void aVoid) {
  }

  @Override
  protected boolean check(Context context) {
    String errorState = null;

    // first check if we have the activity recognition permission
    if (!PermissionHelper.isGranted(context, "com.google.android.gms.permission.ACTIVITY_RECOGNITION")) {
      errorState = MonitorStatusConstants.ERROR_NO_PERMISSION;
    } else if (!PlayServiceHelper.isAvailable(context)) {
      errorState = MonitorStatusConstants.ERROR_UNAVAILABLE;
    }

    if (errorState != null) {
      setErrorState(errorState);
    } else {
      return true;
    }

    return false;
  }

  @Override
  protected void onStart() {
    // Subscribes before requesting updates: the receiver's PublishSubject keeps no history, so
    // results sent before a subscriber exists would be lost.
    this.compositeSubscriptions.add(
        ActivityRecognitionBroadcastReceiver.getActivityRecognitionResultObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(this::onActivityRecognitionResult));

    // A failed request moves the monitor to ERROR, but the subscription made above stays until
    // onStop clears it.
    this.activityRecognitionClient.requestActivityUpdates(ACTIVITY_UPDATE_FREQUENCY_MILLIS,
        this.activityRecognitionPendingIntent)
        .addOnSuccessListener(this::onActivityUpdatesRequested)
        .addOnFailureListener((exception) ->
            setErrorState(MonitorStatusConstants.ERROR_UNAVAILABLE));
  }

  @Override
  protected void onStop() {
    // Clearing the composite disposes its subscriptions and keeps it usable for the next start.
    this.compositeSubscriptions.clear();

    // remove callbacks
    this.activityRecognitionClient.removeActivityUpdates(this.activityRecognitionPendingIntent);
  }

  /**
   * Empty because motions arrive through the receiver rather than by polling.
   */
  @Override
  protected void pullData(Context context) {
  }

}
