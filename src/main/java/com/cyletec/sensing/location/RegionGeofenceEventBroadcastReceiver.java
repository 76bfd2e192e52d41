/*
 * Forwards geofence transition broadcasts into one static stream shared by all receiver instances.
 * The PendingIntent from getPendingIntent targets this receiver, and each intent is parsed as a
 * GeofencingEvent and emitted unless it reports an error. Nothing is replayed to later
 * subscribers.
 */
package com.cyletec.sensing.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.GeofencingEvent;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import lombok.val;

public class RegionGeofenceEventBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = RegionGeofenceEventBroadcastReceiver.class.getSimpleName();
  
  private static final PublishSubject<GeofencingEvent> SUBJECT = PublishSubject.create();
  
  static Observable<GeofencingEvent> getGeofencingEventObservable() {
    return SUBJECT;
  }
  
  public static PendingIntent getPendingIntent(Context context) {
    Intent intent = new Intent(context, RegionGeofenceEventBroadcastReceiver.class);
    // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    val geofencingEvent = GeofencingEvent.fromIntent(intent);
    if (geofencingEvent.hasError()) {
      // Events with errors are not forwarded
      return;
    } else {
      SUBJECT.onNext(geofencingEvent);
    }
  }
}
