/*
 * Push-driven rather than pulled: onStart subscribes to the controller's two geofence streams and
 * writes each event straight to the DAO, and onStop drops the subscriptions. Triggers are stored
 * with the geofences that fired, and set or unset events with the geofences they cover.
 */
package com.cyletec.sensing.monitoring.location;

import android.content.Context;

import com.cyletec.sensing.location.GeofenceController;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.GeofenceEventDao;
import com.cyletec.sensing.persistence.MonitorStateEventDao;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Stores geofence triggers (entry, exit, dwell) and geofence set/unset events while enabled.
 */
public class RegionEventMonitor extends BaseMonitor {

    private final GeofenceController geofenceController;

    private final GeofenceEventDao geofenceEventDao;

    private final CompositeDisposable subscriptions = new CompositeDisposable();

    public RegionEventMonitor(final GeofenceController geofenceController,
                              final GeofenceEventDao geofenceEventDao,
                              final MonitorStateEventDao monitorStateEventDao) {
        super("regionEvents", monitorStateEventDao);
        this.geofenceController = geofenceController;
        this.geofenceEventDao = geofenceEventDao;
    }

    @Override
    protected boolean check(final Context context) {
        // A disabled controller sets the "unavailable" error state and fails the check.
        if (!geofenceController.isEnabled()) {
            setErrorState("unavailable");
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        // subscribeOn moves the subscription onto the io scheduler.
        subscriptions.add(geofenceController.getGeofenceEventObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(event -> geofenceEventDao.insert(event.getEventType(), event.getTriggeredGeofences())));
        subscriptions.add(geofenceController.getGeofenceMonitoringEventObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(event -> geofenceEventDao.insert(event.getEventType(), event.getGeofences())));
    }

    @Override
    protected void onStop() {
        // clear disposes the current subscriptions but keeps the composite usable, so a later
        // onStart can add new ones; dispose would make it discard anything added afterwards.
        subscriptions.clear();
    }

    @Override
    protected void pullData(final Context context) {
    }
}
