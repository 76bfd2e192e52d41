/*
 * Bridges fused location broadcasts into static RxJava streams. The PendingIntent from
 * getPendingIntent targets this receiver, each batch of fixes is emitted one location at a time,
 * and availability extras are emitted as booleans. The subjects are static, so every receiver
 * instance and LocationController share them, and because they do not replay, events sent before
 * anyone subscribes are lost.
 */
package com.cyletec.sensing.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.cyletec.sensing.helpers.LogUtil;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.List;

import lombok.val;

/**
 * Receives fused location results and location availability changes and forwards them to RxJava streams.
 */
public class LocationUpdateBroadcastReceiver extends BroadcastReceiver {
  private static final String TAG = LocationUpdateBroadcastReceiver.class.getSimpleName();
  
  private static final PublishSubject<Location> LOCATION_SUBJECT = PublishSubject.create();
  private static final PublishSubject<Boolean> CURRENT_SUBJECT = PublishSubject.create();
  
  static Observable<Boolean> getCurrentLocationAvailabilityChanged() {
    return CURRENT_SUBJECT.hide();
  }
  
  static Observable<Location> getLocationObservable() {
    return LOCATION_SUBJECT.hide();
  }
  
  public static PendingIntent getPendingIntent(Context context) {
    val intent = new Intent(context, LocationUpdateBroadcastReceiver.class);
    
    // Request code 0 with FLAG_UPDATE_CURRENT returns the same PendingIntent on each call, so a
    // new fused request on it replaces the previous one.
    return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast carries either results or availability; results are checked first.
    if (LocationResult.hasResult(intent)) {
      LocationResult locationResult = LocationResult.extractResult(intent);
      List<Location> locations = locationResult.getLocations();
  
      LogUtil.verbose(TAG, "Received %d Location(s)", locations.size());
  
      // Fixes are emitted in the order the batch lists them.
      for (Location location : locations) {
        LOCATION_SUBJECT.onNext(location);
      }
    } else if (LocationAvailability.hasLocationAvailability(intent)) {
      LocationAvailability locationAvailability = LocationAvailability.extractLocationAvailability(intent);
      locationAvailability.isLocationAvailable();
  
      CURRENT_SUBJECT.onNext(locationAvailability.isLocationAvailable());
    }
  }
}
