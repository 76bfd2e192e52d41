/*
 * Turns stationary-region events from the location controller into visit records. check fails with
 * "unavailable" when the controller is disabled. onStart subscribes to the stationary-region
 * stream, and onStop disposes it. A stationary event starts a visit built from the region's
 * center, radius and timestamp, and a non-stationary event ends the open visit.
 */
package com.cyletec.sensing.monitoring.location;

import android.content.Context;

import com.cyletec.sensing.location.LocationController;
import com.cyletec.sensing.location.StationaryRegionEvent;
import com.cyletec.sensing.model.SensingVisit;
import com.cyletec.sensing.monitoring.BaseMonitor;
import com.cyletec.sensing.persistence.MonitorStateEventDao;
import com.cyletec.sensing.persistence.VisitDao;

import io.reactivex.disposables.Disposable;

public class VisitMonitor extends BaseMonitor {

    private final LocationController locationController;

    private final VisitDao visitDao;

    private Disposable subscription;

    public VisitMonitor(final LocationController locationController,
                        final VisitDao visitDao,
                        final MonitorStateEventDao monitorStateEventDao) {

        super("visits", monitorStateEventDao);
        this.locationController = locationController;
        this.visitDao = visitDao;
    }

    @Override
    protected boolean check(Context context) {
        String errorReason = null;
        if (!locationController.isEnabled()) {
            errorReason = "unavailable";
        }

        if (errorReason != null) {
            setErrorState(errorReason);
            return false;
        }
        return true;
    }

    @Override
    protected void onStart() {
        subscription = locationController.getStationaryRegionObservable()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(this::onStationaryRegionEvent);
    }

    /**
     * A stationary event followed by a moving one gives one startVisit then one endCurrentVisit. A
     * moving event with no current visit changes nothing.
     */
    private void onStationaryRegionEvent(final StationaryRegionEvent ev) {
        if (ev.isStationary()) {
            visitDao.startVisit(new SensingVisit.Builder()
                .fromCircularRegion(ev.getCenter(), ev.getRadius(), ev.getTimestamp())
                .build());
        } else if (visitDao.getCurrentVisit() != null) {
            visitDao.endCurrentVisit();
        }
    }

    @Override
    protected void onStop() {
        // Nulled after disposal so a second stop does nothing.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * No pull step; visits are written only as events arrive.
     */
    @Override
    protected void pullData(final Context context) {
    }
}
