/*
 * Carries one geofence transition: its entry, exit or dwell type, the stored infos of the fences
 * that fired, and the location Play Services reported.
 */
package com.cyletec.sensing.location;

import android.location.Location;

import com.cyletec.sensing.model.GeofenceInfo;

import java.util.Set;

public class GeofenceTriggerEvent {

    public static final String GEOFENCE_EVENT_TYPE_DWELL = "dwell";
    public static final String GEOFENCE_EVENT_TYPE_ENTRY = "entry";
    public static final String GEOFENCE_EVENT_TYPE_EXIT = "exit";
    private String eventType;
    private Set<GeofenceInfo> triggeredGeofences;
    private Location triggeringLocation;

    /**
     * The constructor is package-private, so only classes in this package, such as
     * GeofenceController, create these events. The set is kept as passed.
     */
    GeofenceTriggerEvent(String eventType, Set<GeofenceInfo> triggeredGeofences, Location triggeringLocation) {
        this.eventType = eventType;
        this.triggeredGeofences = triggeredGeofences;
        this.triggeringLocation = triggeringLocation;
    }

    public String getEventType() {
        return this.eventType;
    }

    public Set<GeofenceInfo> getTriggeredGeofences() {
        return this.triggeredGeofences;
    }

    public Location getTriggeringLocation() {
        return this.triggeringLocation;
    }
}
