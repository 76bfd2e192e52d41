/*
 * Registers circular geofences with Play Services, mirrors the registered ones in a
 * GeofenceInfoDao and republishes their transitions as Rx events. setup must run first: after its
 * checks pass it creates the client and PendingIntent, removes earlier registrations, empties the
 * store and subscribes to the receiver's event stream. Adds and removes update the store and emit
 * set or unset monitoring events only on success. Any failure calls teardown, which disables the
 * controller until setup runs again.
 */
package com.cyletec.sensing.location;

import android.app.PendingIntent;
import android.content.Context;

import com.cyletec.sensing.Controller;
import com.cyletec.sensing.helpers.LocationHelper;
import com.cyletec.sensing.helpers.PermissionHelper;
import com.cyletec.sensing.helpers.PlayServiceHelper;
import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.persistence.GeofenceInfoDao;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GeofenceController implements Controller {

    public static final String TAG = "GeofenceController";

    /**
     * Loitering delay is in milliseconds
     */
    private static final int GEOFENCE_DWELL_DELAY = 1000 * 60 * 10; // 10 minutes delay

    /**
     * Holds the subscription to the receiver's event stream. teardown clears it rather than
     * disposing it, so a later setup can add to it again.
     */
    private final CompositeDisposable compositeSubscriptions = new CompositeDisposable();

    private final PublishSubject<GeofenceMonitoringEvent> geofenceMonitoringSubject = PublishSubject.create();
    private final PublishSubject<GeofenceTriggerEvent> geofenceEventSubject = PublishSubject.create();
    private final GeofenceInfoDao geofenceInfoDao;
    /**
     * Non-null exactly while the controller is enabled: setup sets it, teardown resets it to null,
     * and isEnabled reads it.
     */
    private GeofencingClient geofencingClient;
    private PendingIntent regionGeofencePendingIntent;

    public GeofenceController(GeofenceInfoDao geofenceInfoDao) {
        this.geofenceInfoDao = geofenceInfoDao;
    }

    /**
     * Maps the Play Services transition code to this module's event type string and drops any
     * other code. Request IDs go into a set, so repeats collapse, and are then looked up in the
     * store. The event is dropped if none are stored. A partial match still emits: if three fences
     * fire and two are stored, the event carries those two infos.
     */
    private void onGeofencingEvent(GeofencingEvent geofencingEvent) {
        String eventType;
        switch (geofencingEvent.getGeofenceTransition()) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                eventType = GeofenceTriggerEvent.GEOFENCE_EVENT_TYPE_ENTRY;
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                eventType = GeofenceTriggerEvent.GEOFENCE_EVENT_TYPE_EXIT;
                break;
            case Geofence.GEOFENCE_TRANSITION_DWELL:
                eventType = GeofenceTriggerEvent.GEOFENCE_EVENT_TYPE_DWELL;
                break;
            default:
                Object[] objArr = new Object[1];
                objArr[0] = geofencingEvent.getGeofenceTransition();
                return;
        }
        List<Geofence> triggeredList = geofencingEvent.getTriggeringGeofences();
        Object[] objArr2 = new Object[]{eventType, Integer.valueOf(triggeredList.size())};
        Set<String> requestIds = new HashSet();
        for (Geofence geofence : triggeredList) {
            requestIds.add(geofence.getRequestId());
        }
        Set<GeofenceInfo> regionGeofenceInfoSet = this.geofenceInfoDao.getByIds(requestIds);
        if (regionGeofenceInfoSet.isEmpty()) {
            Object[] objArr3 = new Object[1];
            objArr3[0] = Arrays.toString(requestIds.toArray());
            return;
        }
        if (triggeredList.size() != regionGeofenceInfoSet.size()) {
            Object[] objArr4 = new Object[1];
            objArr4[0] = Integer.valueOf(regionGeofenceInfoSet.size());
        }
        this.geofenceEventSubject.onNext(new GeofenceTriggerEvent(eventType, regionGeofenceInfoSet, geofencingEvent.getTriggeringLocation()));
    }

    /**
     * Removes every geofence registered under the current PendingIntent and empties the store. It
     * dereferences geofencingClient, so it is only called while that field is set, as in setup and
     * teardown.
     */
    private void stopMonitoringAllGeofences() {
        this.geofencingClient.removeGeofences(this.regionGeofencePendingIntent);
        this.geofenceInfoDao.clear();
    }

    /**
     * Does nothing for an empty set or while disabled. The store is written only after Play
     * Services confirms, so stored infos match registered fences. A failed task, or a
     * SecurityException when permission is missing, tears the whole controller down and drops all
     * fences, not just this batch.
     */
    public void addRegionGeofence(boolean inTriggered, final Set<GeofenceInfo> regionGeofences) {
        final Set<GeofenceInfo> set = regionGeofences;
        if (set.size() != 0) {
            if (isEnabled()) {
                try {
                    this.geofencingClient.addGeofences(createGeofencingRequest(inTriggered, set), this.regionGeofencePendingIntent).addOnSuccessListener(new OnSuccessListener<Void>() {
                        public void onSuccess(Void aVoid) {
                            GeofenceController.this.geofenceMonitoringSubject.onNext(new GeofenceMonitoringEvent(GeofenceMonitoringEvent.GEOFENCE_EVENT_TYPE_SET, set));
                            GeofenceController.this.geofenceInfoDao.insertAll(set);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        public void onFailure(Exception e) {
                            if (e instanceof ApiException) {
                                int statusCode = ((ApiException) e).getStatusCode();
                                Object[] objArr = new Object[1];
                                objArr[0] = GeofenceStatusCodes.getStatusCodeString(statusCode);
                            }
                            GeofenceController.this.teardown();
                        }
                    });
                } catch (SecurityException e) {
                    teardown();
                }
            }
        }
    }

    /**
     * All three must hold for setup to enable the controller: fine location permission granted,
     * Play Services available, and the network location provider enabled.
     */
    protected boolean check(Context context) {
        if (!PermissionHelper.isGranted(context, "android.permission.ACCESS_FINE_LOCATION")) {
            return false;
        }
        if (!PlayServiceHelper.isAvailable(context)) {
            return false;
        }
        return LocationHelper.isLocationSettingsEnabled(context, "network");
    }

    /**
     * Builds one Geofence per info, using the info's ID as the request ID so that
     * onGeofencingEvent can find it in the store again. Every fence gets a 600,000 ms loitering
     * delay. inTriggering only switches between two initial-trigger values.
     */
    protected GeofencingRequest createGeofencingRequest(boolean inTriggering, Set<GeofenceInfo> regionGeofences) {
        List<Geofence> geofences = new ArrayList();
        for (GeofenceInfo geofenceInfo : regionGeofences) {
            geofences.add(new Geofence.Builder().setRequestId(geofenceInfo.getId()).setCircularRegion(geofenceInfo.getLatitude(), geofenceInfo.getLongitude(), geofenceInfo.getRadius()).setExpirationDuration(-1).setTransitionTypes(7).setLoiteringDelay(GEOFENCE_DWELL_DELAY).build());
        }
        GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder().addGeofences(geofences);
        if (inTriggering) {
            geofencingRequestBuilder.setInitialTrigger(6);
        } else {
            geofencingRequestBuilder.setInitialTrigger(5);
        }
        return geofencingRequestBuilder.build();
    }

    /**
     * Indexes the stored infos of one type by ID; if two infos share an ID, the later one in the
     * list wins. An empty result is Collections.emptyMap(), which is immutable, so callers must
     * not write to the returned map.
     */
    public Map<String, GeofenceInfo> getCurrentGeofencesByType(String type) {
        List<GeofenceInfo> list = this.geofenceInfoDao.getByType(type);
        if (list.isEmpty()) {
            return Collections.emptyMap();
        }
        Map<String, GeofenceInfo> real = new HashMap();
        for (GeofenceInfo info : list) {
            real.put(info.getId(), info);
        }
        return real;
    }

    /**
     * hide() hands out a view that cannot be cast back to the subject, so only this class can emit
     * events.
     */
    public Observable<GeofenceTriggerEvent> getGeofenceEventObservable() {
        return this.geofenceEventSubject.hide();
    }

    public Observable<GeofenceMonitoringEvent> getGeofenceMonitoringEventObservable() {
        return this.geofenceMonitoringSubject.hide();
    }

    @Override
    public boolean isEnabled() {
        return this.geofencingClient != null;
    }

    /**
     * Takes request IDs. On success it collects the stored infos for the IDs the store knows,
     * skipping unknown ones, and emits them as an unset event. Only then does it delete them,
     * because the lookup needs them still stored. Any failure tears everything down.
     */
    public void removeRegionGeofence(final Set<String> regionGeofences) {
        if (regionGeofences.size() != 0 && isEnabled()) {
            this.geofencingClient.removeGeofences(new ArrayList(regionGeofences)).addOnSuccessListener(new OnSuccessListener<Void>() {
                public void onSuccess(Void aVoid) {
                    Set<GeofenceInfo> removedSet = new HashSet();
                    for (String str : regionGeofences) {
                        if (GeofenceController.this.geofenceInfoDao.getGeofenceIds().contains(str)) {
                            removedSet.add(GeofenceController.this.geofenceInfoDao.getById(str));
                        }
                    }
                    GeofenceController.this.geofenceMonitoringSubject.onNext(new GeofenceMonitoringEvent(GeofenceMonitoringEvent.GEOFENCE_EVENT_TYPE_UNSET, removedSet));
                    GeofenceController.this.geofenceInfoDao.delete(regionGeofences);
                    Object[] objArr = new Object[1];
                    objArr[0] = Integer.valueOf(regionGeofences.size());
                }
            }).addOnFailureListener(new OnFailureListener() {
                public void onFailure(Exception e) {
                    GeofenceController.this.teardown();
                }
            });
        }
    }

    @Override
    public void setup(Context context) {
        if (this.geofencingClient == null && check(context)) {
            this.geofencingClient = LocationServices.getGeofencingClient(context);
            this.regionGeofencePendingIntent = RegionGeofenceEventBroadcastReceiver.getPendingIntent(context);
            // The client and PendingIntent must already be assigned because this call uses both.
            // It clears fences and infos left from an earlier run so the store starts empty. A
            // second setup while enabled skips all of this.
            stopMonitoringAllGeofences();
            this.compositeSubscriptions.add(RegionGeofenceEventBroadcastReceiver.getGeofencingEventObservable().subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(
                    geofencingEvent -> GeofenceController.this.onGeofencingEvent(geofencingEvent)));
        }
    }

    /**
     * Only acts while enabled, so repeated calls from failure listeners do nothing. Subscriptions
     * are cleared first so no transition is handled while fences are removed. Nulling the client
     * makes isEnabled false.
     */
    @Override
    public void teardown() {
        if (this.geofencingClient != null) {
            this.compositeSubscriptions.clear();
            stopMonitoringAllGeofences();
            this.geofencingClient = null;
            this.regionGeofencePendingIntent = null;
        }
    }
}
