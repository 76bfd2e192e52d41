/*
 * Tracks the device's location and decides whether it lies inside the configured sensing region,
 * publishing the results as RxJava streams. Fixes arrive from three sources: the fused provider's
 * last known location, batched fused updates delivered through LocationUpdateBroadcastReceiver,
 * and one-shot GPS requests made through SingleLocationListener. Every fix passes through
 * handleLocationUpdate, which keeps only better fixes and redraws two geofences around the user
 * when they move. Geofence dwell, entry and exit events feed a stationary stream that switches
 * fused updates between balanced and no-power priority. setup must run before any other call, and
 * teardown clears all of this state.
 */
package com.cyletec.sensing.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyletec.sensing.Controller;
import com.cyletec.sensing.SensingController;
import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.helpers.LogUtil;
import com.cyletec.sensing.helpers.PermissionHelper;
import com.cyletec.sensing.helpers.PlayServiceHelper;
import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.persistence.SensingRegionDao;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import lombok.val;

/**
 * Lifecycle-managed controller: isEnabled is true only between a successful setup and teardown,
 * and every location path checks it or the subject fields for null before use.
 */
@SuppressWarnings("DefaultAnnotationParam")
public class LocationController implements Controller {
  private final static String TAG = LocationController.class.getSimpleName();
  private static final String USER_LOCATION_GEOFENCE_ID = "USER_LOCATION_GEOFENCE";
  private static final String USER_DWELL_GEOFENCE_ID = "USER_DWELL_GEOFENCE";
  
  /**
   * Time gap beyond which isBetterLocation prefers the newer fix outright or rejects the older
   * one.
   */
  private static final long LOCATION_AGE_THRESHOLD_MILLIS = TimeUnit.MINUTES.toMillis(2);
  /**
   * Age after which checkCurrentLocation asks for a fresh GPS fix while active updates are on.
   */
  private static final long MAX_LOCATION_AGE_THRESHOLD_MILLIS = TimeUnit.MINUTES.toMillis(20);
  private static final long LOCATION_REQUEST_INTERVAL = TimeUnit.MINUTES.toMillis(3);
  private static final long LOCATION_REQUEST_FASTEST_INTERVAL = TimeUnit.SECONDS.toMillis(30);
  /**
   * Timeout for a one-shot GPS request; the listener's timer removes the request after this delay
   * if no fix arrived.
   */
  private static final long MAX_LOCATION_WAIT_TIME_MILLIS = TimeUnit.SECONDS.toMillis(90);
  
  // Geofence Radius:
  private static final float USER_LOCATION_GEOFENCE_RADIUS_METERS = 200f;
  private static final float USER_DWELL_GEOFENCE_RADIUS_METERS = 400f;
  
  // Geohash precision used to match locations against the sensing region
  private static final int SENSING_REGION_GEOHASH_PRECISION = 5;
  
  // Public
  public static final String CURRENT_LOCATION_GEOFENCE_TYPE = "current";
  
  // Private
  private final CompositeDisposable compositeSubscriptions = new CompositeDisposable();
  /**
   * True after balanced-priority fused updates are requested and false after they are switched to
   * no-power; checkCurrentLocation only refreshes stale fixes while this is true.
   */
  private boolean activeLocationUpdates;
  
  // Services
  private final SensingRegionDao sensingRegionDao;
  private final GeofenceController geofenceController;
  private FusedLocationProviderClient locationProviderClient;
  
  // Android Services
  private PendingIntent locationUpdatePendingIntent;
  private LocationManager locationManager;
  /**
   * Non-null while a one-shot GPS request is pending; cleared by SingleLocationListener when it
   * gets a fix or times out, which lets the next request start.
   */
  private SingleLocationListener locationListener;
  
  // Broadcasting
  private LocalBroadcastManager localBroadcastManager;
  
  // RxJava
  private io.reactivex.subjects.BehaviorSubject<Boolean> inSensingRegionSubject;
  private io.reactivex.subjects.BehaviorSubject<Location> currentLocationSubject;
  private io.reactivex.subjects.BehaviorSubject<StationaryRegionEvent> stationaryRegionSubject;
  
  public LocationController(GeofenceController geofenceController, SensingRegionDao sensingRegionDao) {
    this.geofenceController = geofenceController;
    this.sensingRegionDao = sensingRegionDao;
  }
  
  /**
   * Setup proceeds only if fine location permission is granted, Play Services is available and
   * location settings are on.
   */
  protected boolean check(@NonNull Context context) {
    return PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION) && PlayServiceHelper.isAvailable(
            context) && LocationHelper.isLocationSettingsEnabled(context);
  }
  
  private void getLastDeviceLocation() {
    try {
      // Asynchronous: the completion listener runs later, and only a non-null successful result
      // reaches handleLocationUpdate.
      locationProviderClient
              .getLastLocation()
              .addOnCompleteListener(task -> {
                if (task.isSuccessful() && task.getResult() != null) {
                  handleLocationUpdate(task.getResult());
                } else {
                  task.getException();
                }
              });
    } catch (SecurityException e) {
      // Losing permission shuts the whole controller down rather than leaving it half-working.
      teardown();
    }
  }
  
  /**
   * Synchronized so that two callers cannot both see a null listener and start two GPS requests.
   */
  private synchronized void tryGetNewDeviceLocation() {
    if (locationListener != null) {
      // There is a location update request ongoing
      return;
    }
    
    locationListener = new SingleLocationListener(MAX_LOCATION_WAIT_TIME_MILLIS);
    try {
      // Zero minimum time and distance take the first GPS fix at once; the listener removes itself
      // after that first fix.
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
              locationListener
      );
    } catch (SecurityException e) {
      teardown();
    }
  }
  
  private void startActiveLocationUpdates() {
    try {
      val request = new LocationRequest()
              .setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY)
              .setFastestInterval(LOCATION_REQUEST_FASTEST_INTERVAL)
              .setInterval(LOCATION_REQUEST_INTERVAL);
      
      // Reusing the same PendingIntent replaces any earlier fused request instead of adding
      // another.
      locationProviderClient.requestLocationUpdates(request, locationUpdatePendingIntent);
      activeLocationUpdates = true;
    } catch (SecurityException e) {
      teardown();
    }
  }
  
  private void stopActiveLocationUpdates() {
    try {
      // A no-power request replaces the balanced one on the same PendingIntent, so fixes still
      // arrive but only when other clients produce them.
      val request = new LocationRequest()
              .setPriority(LocationRequest.PRIORITY_NO_POWER);
      locationProviderClient.requestLocationUpdates(request, locationUpdatePendingIntent);
    } catch (SecurityException e) {
      // If the priority change is refused, the request is removed entirely.
      locationProviderClient.removeLocationUpdates(locationUpdatePendingIntent);
    }
    
    SingleLocationListener listener = locationListener;
    if (listener != null) {
      listener.stopLocationUpdateAndTimer();
    }
    activeLocationUpdates = false;
  }
  
  private boolean isSameProvider(String provider1, String provider2) {
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }
  
  /**
   * Decides whether a new fix should replace the current one. Example: fixes 150 s apart give a
   * delta of 150000 ms, above the 120000 ms threshold, so the newer wins regardless of accuracy.
   * Within two minutes, accuracy decides: new 30 m against best 50 m is more accurate and wins
   * even if older; a fix 10 s newer at 300 m against 50 m is 250 m worse, above the 200 m limit,
   * and loses even from the same provider.
   */
  boolean isBetterLocation(@NonNull Location newLocation, @Nullable Location bestLocation) {
    if (bestLocation == null) {
      // A new location is always better than no location
      return true;
    }
    
    // Check whether the new location fix is newer or older
    long timeDelta = newLocation.getTime() - bestLocation.getTime();
    boolean isSignificantlyNewer = timeDelta > LOCATION_AGE_THRESHOLD_MILLIS;
    boolean isSignificantlyOlder = timeDelta < -LOCATION_AGE_THRESHOLD_MILLIS;
    boolean isNewer = timeDelta > 0;
    
    // If it's been more than two minutes since the current location, use the new location
    // because the user has likely moved.
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than two minutes older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }
    
    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (newLocation.getAccuracy() - bestLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
    
    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), bestLocation.getProvider());
    
    // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate) {
      return true;
    } else if (isNewer && !isLessAccurate) {
      return true;
    } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Synchronized because fixes arrive from the io scheduler, fused task callbacks and the GPS
   * listener at once; returns silently after teardown.
   */
  private synchronized void handleLocationUpdate(Location newLocation) {
    if (!isEnabled()) {
      return;
    }
    val currentLocation = currentLocationSubject.getValue();
    
    if (isBetterLocation(newLocation, currentLocation)) {
      // Only fixes inside the sensing region move the geofences and send the EVENT_ACTION
      // broadcast; fixes outside still update the current location and flag false.
      if (withinSensingRegion(newLocation)) {
        inSensingRegionSubject.onNext(true);
        currentLocationSubject.onNext(newLocation);
        
        monitorCurrentRegion(newLocation);
        
        // Notify registered receivers
        localBroadcastManager.sendBroadcast(new Intent(SensingController.EVENT_ACTION));
      } else {
        inSensingRegionSubject.onNext(false);
        currentLocationSubject.onNext(newLocation);
      }
    }
  }
  
  /**
   * Driven by the stationary stream: a dwell event with a center stops active updates, and any
   * event without a center restarts them.
   */
  private void handleStationaryRegion(StationaryRegionEvent stationaryEvent) {
    if (stationaryEvent.isStationary()) {
      stopActiveLocationUpdates();
    } else {
      startActiveLocationUpdates();
    }
  }
  
  /**
   * Treats the fix as outside when its accuracy circle reaches past the edge. Example: 150 m from
   * center with 60 m accuracy against a 200 m radius gives 210 > 200, so outside.
   */
  private boolean isLocationOutsideGeofence(@NonNull Location location, GeofenceInfo geofence) {
    val distanceFromCenter = LocationHelper.distanceBetweenCoordinates(location, geofence.getCoordinates());
    LogUtil.verbose(TAG, "Comparing location distance: %.2f meters, and accuracy: %.2f meters, to geofence of radius: %.2f meters",
            distanceFromCenter, location.getAccuracy(), geofence.getRadius()
    );
    return distanceFromCenter + location.getAccuracy() > geofence.getRadius();
  }
  
  /**
   * Returns true when there is no user geofence yet or no dwell geofence beside it, so the first
   * fix always creates both.
   */
  private boolean updateGeofencesNeeded(@NonNull Location newLocation) {
    boolean updateGeofences = true;
    val currentGeofences = geofenceController.getCurrentGeofencesByType(CURRENT_LOCATION_GEOFENCE_TYPE);
    if (currentGeofences.containsKey(USER_LOCATION_GEOFENCE_ID)) {
      // Exit if user has moved outside ACCURATE USER geofence
      val currentUserGeofence = currentGeofences.get(USER_LOCATION_GEOFENCE_ID);
      // Exit if user has moved outside LESS ACCURATE USER geofence
      val currentDwellGeofence = currentGeofences.get(USER_DWELL_GEOFENCE_ID);
      
      val distanceFromLastUpdateCenterMeters = LocationHelper.distanceBetweenCoordinates(newLocation, currentUserGeofence.getCoordinates());
      if (currentDwellGeofence != null) {
        // When the fix is more precise than the 200 m user geofence, that geofence alone decides;
        // otherwise geofences stay only if the center lies within the user radius and the accuracy
        // circle fits inside the dwell geofence.
        if (newLocation.hasAccuracy() && newLocation.getAccuracy() < currentUserGeofence.getRadius()) {
          updateGeofences = isLocationOutsideGeofence(newLocation, currentUserGeofence);
        } else if (!(distanceFromLastUpdateCenterMeters > currentUserGeofence.getRadius()) && !isLocationOutsideGeofence(newLocation, currentDwellGeofence)) {
          updateGeofences = false;
        }
      }
    }
    return updateGeofences;
  }
  
  private void monitorCurrentRegion(@NonNull Location newLocation) {
    if (!geofenceController.isEnabled()) {
      return;
    }
    if (updateGeofencesNeeded(newLocation)) {
      // New geofences mean the user moved, so a stationary state is ended with a centerless event,
      // which restarts active updates through the stationary subscription.
      if (isStationary()) {
        stationaryRegionSubject.onNext(new StationaryRegionEvent());
      }
      
      Set<GeofenceInfo> geofenceInfos = new HashSet<>();
      
      // User
      geofenceInfos.add(new GeofenceInfo.Builder()
              .withId(USER_LOCATION_GEOFENCE_ID)
              .ofType(CURRENT_LOCATION_GEOFENCE_TYPE)
              .setCircularRegion(
                      newLocation.getLatitude(),
                      newLocation.getLongitude(),
                      USER_LOCATION_GEOFENCE_RADIUS_METERS)
              .build());
      
      // Dwell
      geofenceInfos.add(new GeofenceInfo.Builder()
              .withId(USER_DWELL_GEOFENCE_ID)
              .ofType(CURRENT_LOCATION_GEOFENCE_TYPE)
              .setCircularRegion(
                      newLocation.getLatitude(),
                      newLocation.getLongitude(),
                      Math.max(USER_DWELL_GEOFENCE_RADIUS_METERS, newLocation.getAccuracy()))
              .build());
      
      geofenceController.addRegionGeofence(true, geofenceInfos);
      LogUtil.verbose(TAG, "Added/Updated %d Geofence(s) Around User", geofenceInfos.size());
    } else {
      LogUtil.verbose(TAG, "Geofences still valid, no update");
    }
  }
  
  private void onGeofenceTriggered(GeofenceTriggerEvent trigger) {
    // For a dwell event the smallest triggered geofence becomes the stationary region; for
    // example, dwelling in both the 200 m and 400 m geofences yields the 200 m one, stamped with
    // the triggering fix's time.
    if ("dwell".equals(trigger.getEventType())) {
      // Find smallest geofence
      GeofenceInfo smallestGeofence = null;
      for (GeofenceInfo geofenceInfo : trigger.getTriggeredGeofences()) {
        if (smallestGeofence == null || geofenceInfo.getRadius() < smallestGeofence.getRadius()) {
          smallestGeofence = geofenceInfo;
        }
      }
      
      if (smallestGeofence != null) {
        stationaryRegionSubject.onNext(new StationaryRegionEvent(
                smallestGeofence.getCoordinates(),
                smallestGeofence.getRadius(),
                trigger.getTriggeringLocation().getTime()
        ));
      }
    } else if (("exit".equals(trigger.getEventType()) || "entry".equals(trigger.getEventType()))) {
      stationaryRegionSubject.onNext(new StationaryRegionEvent());
    }
    
    // The triggering fix is also treated as an ordinary location update, whatever the event type.
    handleLocationUpdate(trigger.getTriggeringLocation());
  }
  
  public void checkCurrentLocation() {
    checkCurrentLocation(false);
  }
  
  /**
   * Without any current fix, the last known location is fetched; with one, a GPS fix is requested
   * only when forced, or when active updates are on and the fix is over 20 minutes old, such as 25
   * minutes.
   */
  public void checkCurrentLocation(boolean forceUpdate) {
    if (isEnabled()) {
      // Flushing pushes any batched fused fixes out through the PendingIntent; the result is only
      // logged.
      locationProviderClient.flushLocations()
              .addOnCompleteListener(task -> LogUtil.verbose(TAG, "flush locations success: %b", task.isSuccessful()));
      
      val currentLocation = currentLocationSubject.getValue();
      if (currentLocation == null) {
        getLastDeviceLocation();
      } else if (forceUpdate || (activeLocationUpdates && LocationHelper.calculateLocationAgeMillis(currentLocation) > MAX_LOCATION_AGE_THRESHOLD_MILLIS)) {
        tryGetNewDeviceLocation();
      }
    }
  }
  
  /**
   * An empty geohash list means no region restriction, so every non-null location counts as
   * inside.
   */
  protected boolean withinSensingRegion(@Nullable Location location) {
    if (location == null) {
      return false;
    }
    val sensingRegion = sensingRegionDao.get();
    if (sensingRegion.getGeohashes().isEmpty()) {
      return true;
    }
    // The fix is encoded as a 5-character geohash string and matched against the stored region
    // geohashes.
    val geohash = ch.hsr.geohash.GeoHash.withCharacterPrecision(location.getLatitude(), location.getLongitude(), SENSING_REGION_GEOHASH_PRECISION);
    return LocationHelper.withinRegion(geohash.toBase32(), sensingRegion.getGeohashes());
  }
  
  @Nullable
  public Location getCurrentLocation() {
    if (currentLocationSubject != null) {
      return currentLocationSubject.getValue();
    }
    return null;
  }
  
  /**
   * hide() keeps subscribers from casting back to the subject; before setup or after teardown an
   * empty stream is returned.
   */
  public Observable<Location> getCurrentLocationObservable() {
    if (currentLocationSubject != null) {
      return currentLocationSubject.hide();
    } else {
      return Observable.empty();
    }
  }
  
  public boolean isCurrentLocationWithinSensingRegion() {
    return currentLocationSubject != null && withinSensingRegion(currentLocationSubject.getValue());
  }
  
  public Observable<Boolean> inSensingRegionObservable() {
    if (inSensingRegionSubject != null) {
      return inSensingRegionSubject.hide();
    } else {
      return Observable.empty();
    }
  }
  
  public Observable<StationaryRegionEvent> getStationaryRegionObservable() {
    if (stationaryRegionSubject != null) {
      return stationaryRegionSubject.hide();
    } else {
      return Observable.empty();
    }
  }
  
  public boolean isStationary() {
    // False before setup, before any stationary event, and after any centerless event.
    return stationaryRegionSubject != null && stationaryRegionSubject.hasValue() && stationaryRegionSubject.getValue().isStationary();
  }
  
  @Override
  public void setup(Context context) {
    // A non-null LocationManager marks a completed setup, so repeated calls do nothing.
    if (locationManager != null) {
      // Already set up
      return;
    }
    if (!check(context)) {
      return;
    }
    
    // Subjects are created before the subscriptions below, which read them through
    // getStationaryRegionObservable and handleLocationUpdate.
    inSensingRegionSubject = io.reactivex.subjects.BehaviorSubject.create();
    currentLocationSubject = io.reactivex.subjects.BehaviorSubject.create();
    stationaryRegionSubject = io.reactivex.subjects.BehaviorSubject.create();
    
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
    locationUpdatePendingIntent = LocationUpdateBroadcastReceiver.getPendingIntent(context);
    localBroadcastManager = LocalBroadcastManager.getInstance(context);
    
    // Listen to location updates
    compositeSubscriptions.add(LocationUpdateBroadcastReceiver.getLocationObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(this::handleLocationUpdate));
  
    // Only a change to available triggers a last-location fetch; repeated equal values are dropped
    // first.
    compositeSubscriptions.add(LocationUpdateBroadcastReceiver.getCurrentLocationAvailabilityChanged()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .subscribe(available -> {
              if (available) {
                getLastDeviceLocation();
              }
            })
    );
    // Listen to Region Geofence events
    compositeSubscriptions.add(geofenceController.getGeofenceEventObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(this::onGeofenceTriggered));
    
    // Listen to stationary region changes
    compositeSubscriptions.add(getStationaryRegionObservable()
            .subscribeOn(Schedulers.io())
            .distinctUntilChanged()
            .subscribe(this::handleStationaryRegion));
    
    // The last known fix gives a quick first location while active updates start.
    getLastDeviceLocation();
    startActiveLocationUpdates();
  }
  
  @Override
  public void teardown() {
    // Skipped when setup never completed, but the subscriptions are cleared in either case.
    if (locationManager != null) {
      SingleLocationListener listener = locationListener;
      if (listener != null) {
        listener.stopLocationUpdateAndTimer();
      }
      // Nulling the manager first makes isEnabled false, so handleLocationUpdate ignores fixes
      // still in flight.
      locationManager = null;
      
      locationProviderClient.removeLocationUpdates(locationUpdatePendingIntent);
      locationProviderClient = null;
      
      locationUpdatePendingIntent = null;
      localBroadcastManager = null;
      
      // Completing the subjects ends their subscribers' streams before the fields are dropped.
      currentLocationSubject.onComplete();
      currentLocationSubject = null;
      
      inSensingRegionSubject.onComplete();
      inSensingRegionSubject = null;
      
      stationaryRegionSubject.onComplete();
      stationaryRegionSubject = null;
    }
    
    // clear() disposes the subscriptions but leaves the container usable for a later setup.
    compositeSubscriptions.clear();
  }
  
  @Override
  public boolean isEnabled() {
    return locationManager != null;
  }
  
  /**
   * One-shot GPS listener: ends its request on the first fix or when its timer fires, whichever
   * comes first.
   */
  private class SingleLocationListener implements LocationListener {
    private Timer timerTimeout;
    
    private SingleLocationListener(long timeout) {
      // Timer runs the timeout on its own thread, so stopLocationUpdateAndTimer may run there as
      // well as on the location callback.
      timerTimeout = new Timer();
      timerTimeout.schedule(new TimerTask() {
        @Override
        public void run() {
          stopLocationUpdateAndTimer();
        }
      }, timeout);
    }
    
    @Override
    public void onLocationChanged(Location location) {
      // The request is removed before the fix is handled, so no second fix reaches this listener.
      stopLocationUpdateAndTimer();
      
      handleLocationUpdate(location);
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    }
    
    @Override
    public void onProviderDisabled(String provider) {
    }
    
    private void stopLocationUpdateAndTimer() {
      // Clearing the outer field lets tryGetNewDeviceLocation start a new request.
      locationListener = null;
      if (locationManager != null) {
        locationManager.removeUpdates(this);
      }
      timerTimeout.cancel();
      // cancel stops the timer thread; purge drops the cancelled task.
      timerTimeout.purge();
    }
  }
}
