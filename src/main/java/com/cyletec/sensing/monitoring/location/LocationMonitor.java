/*
 * Records device locations under the monitor name "locations". check must pass three conditions in
 * order: fine-location permission, Play Services availability and the system location setting.
 * onStart subscribes to the controller's current-location stream, and onStop disposes that
 * subscription.
 */
package com.cyletec.sensing.monitoring.location;

import android.Manifest;
import android.content.Context;
import android.location.Location;

import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.helpers.PermissionHelper;
import com.cyletec.sensing.helpers.PlayServiceHelper;
import com.cyletec.sensing.location.LocationController;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.LocationDao;
import com.cyletec.sensing.persistence.MonitorStateEventDao;

import io.reactivex.disposables.Disposable;

public class LocationMonitor extends BaseMonitor {

    private final LocationController locationController;

    private final LocationDao locationDao;

    private Disposable locationSubscription;

    public LocationMonitor(final LocationController locationController,
                           final LocationDao locationDao,
                           final MonitorStateEventDao monitorStateEventDao) {

        super("locations", monitorStateEventDao);
        this.locationController = locationController;
        this.locationDao = locationDao;
    }

    @Override
    protected boolean check(final Context context) {
        // Only the first failing condition sets a reason, so a denied permission is reported even
        // if the other two checks would also fail.
        String errorReason = null;

        if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            errorReason = "denied";
        } else if (!PlayServiceHelper.isAvailable(context)) {
            errorReason = "unavailable";
        } else if (!LocationHelper.isLocationSettingsEnabled(context)) {
            errorReason = "disabled";
        }

        if (errorReason != null) {
            setErrorState(errorReason);
            return false;
        }
        return true;
    }

    protected void onLocationUpdate(final Location location) {
        // The region test asks the controller about its current location rather than examining the
        // passed location; updates arriving while outside the region are dropped and never stored.
        if (locationController.isCurrentLocationWithinSensingRegion()) {
            locationDao.insert(location);
        }
    }

    @Override
    protected void onStart() {
        // The subscription is kept so onStop can dispose it; subscribing happens on the io
        // scheduler.
        locationSubscription = locationController.getCurrentLocationObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onLocationUpdate);
    }

    @Override
    protected void onStop() {
        // Nulling after dispose makes a repeated stop a no-op.
        if (locationSubscription != null) {
            locationSubscription.dispose();
            locationSubscription = null;
        }
    }

    /**
     * Nothing to pull on demand; locations reach the DAO only through the subscription.
     */
    @Override
    protected void pullData(final Context context) {
    }
}
