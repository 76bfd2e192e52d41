/*
 * Carries one monitoring change: the set or unset type constant plus the geofence infos added to
 * or removed from monitoring. The set is kept by reference as passed, not copied.
 */
package com.cyletec.sensing.location;

import com.cyletec.sensing.model.GeofenceInfo;

import java.util.Set;

public class GeofenceMonitoringEvent {

    public static final String GEOFENCE_EVENT_TYPE_SET = "set";
    public static final String GEOFENCE_EVENT_TYPE_UNSET = "unset";
    private String eventType;
    private Set<GeofenceInfo> geofences;

    GeofenceMonitoringEvent(String eventType, Set<GeofenceInfo> geofences) {
        this.eventType = eventType;
        this.geofences = geofences;
    }

    public String getEventType() {
        return this.eventType;
    }

    public Set<GeofenceInfo> getGeofences() {
        return this.geofences;
    }
}
