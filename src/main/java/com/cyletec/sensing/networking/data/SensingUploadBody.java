/*
 * Gson serializes the ten lists and the foreground flag under the JSON keys shown, giving one
 * request body for the sensing sync. The constructor keeps the lists it is given by reference, so
 * the body and whoever built it share them, and the getters hand back those same lists. isEmpty
 * tells whether any list holds a reading at all.
 */
package com.cyletec.sensing.networking.data;

import com.cyletec.sensing.model.SensingAppEvent;
import com.cyletec.sensing.model.SensingBatteryLevel;
import com.cyletec.sensing.model.SensingBatteryStatus;
import com.cyletec.sensing.model.SensingGeofenceEvent;
import com.cyletec.sensing.model.SensingLocation;
import com.cyletec.sensing.model.SensingMonitorStateEvent;
import com.cyletec.sensing.model.SensingMotion;
import com.cyletec.sensing.model.SensingPedometer;
import com.cyletec.sensing.model.SensingPressure;
import com.cyletec.sensing.model.SensingVisit;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One batch of collected sensor data sent to the sensing server's sync endpoint.
 */
public class SensingUploadBody {

    /**
     * The SerializedName values, not the field names, set the JSON keys, so fields can be renamed
     * without changing the upload.
     */
    @SerializedName("applicationEvents")
    private final List<SensingAppEvent> applicationEvents;
    @SerializedName("batteryLevels")
    private final List<SensingBatteryLevel> batteryLevels;
    @SerializedName("batteryStatus")
    private final List<SensingBatteryStatus> batteryStatus;
    @SerializedName("geofenceEvents")
    private final List<SensingGeofenceEvent> geofenceEvents;
    @SerializedName("locations")
    private final List<SensingLocation> locations;
    @SerializedName("monitorStateEvents")
    private final List<SensingMonitorStateEvent> monitorStateEvents;
    @SerializedName("motions")
    private final List<SensingMotion> motions;
    @SerializedName("pedometers")
    private final List<SensingPedometer> pedometers;
    @SerializedName("pressures")
    private final List<SensingPressure> pressures;
    @SerializedName("visits")
    private final List<SensingVisit> visits;
    /**
     * Sent with every batch; it carries no reading and so plays no part in isEmpty.
     */
    @SerializedName("isAppInForeground")
    private final boolean isAppInForeground;

    /**
     * The eleven arguments are positional and the lists are stored without copying; each must be
     * non-null, because isEmpty calls isEmpty on every list it reaches.
     */
    public SensingUploadBody(List<SensingAppEvent> applicationEvents, List<SensingBatteryLevel> batteryLevels,
                             List<SensingBatteryStatus> batteryStatus, List<SensingGeofenceEvent> geofenceEvents,
                             List<SensingLocation> locations, List<SensingMonitorStateEvent> monitorStateEvents,
                             List<SensingMotion> motions, List<SensingPedometer> pedometers,
                             List<SensingPressure> pressures, List<SensingVisit> visits, boolean isAppInForeground) {
        this.applicationEvents = applicationEvents;
        this.batteryLevels = batteryLevels;
        this.batteryStatus = batteryStatus;
        this.geofenceEvents = geofenceEvents;
        this.locations = locations;
        this.monitorStateEvents = monitorStateEvents;
        this.motions = motions;
        this.pedometers = pedometers;
        this.pressures = pressures;
        this.visits = visits;
        this.isAppInForeground = isAppInForeground;
    }

    /** True when no list holds an entry; the foreground flag alone is not worth a request. */
    public boolean isEmpty() {
        // The && chain stops at the first non-empty list: with one battery level and nothing else,
        // it returns false after checking only applicationEvents and batteryLevels.
        return applicationEvents.isEmpty() && batteryLevels.isEmpty() && batteryStatus.isEmpty()
                && geofenceEvents.isEmpty() && locations.isEmpty() && monitorStateEvents.isEmpty()
                && motions.isEmpty() && pedometers.isEmpty() && pressures.isEmpty() && visits.isEmpty();
    }

    /**
     * The getters return the stored lists themselves, so changes made through them alter this
     * body.
     */
    public List<SensingAppEvent> getApplicationEvents() {
        return applicationEvents;
    }

    public List<SensingBatteryLevel> getBatteryLevels() {
        return batteryLevels;
    }

    public List<SensingBatteryStatus> getBatteryStatus() {
        return batteryStatus;
    }

    public List<SensingGeofenceEvent> getGeofenceEvents() {
        return geofenceEvents;
    }

    public List<SensingLocation> getLocations() {
        return locations;
    }

    public List<SensingMonitorStateEvent> getMonitorStateEvents() {
        return monitorStateEvents;
    }

    public List<SensingMotion> getMotions() {
        return motions;
    }

    public List<SensingPedometer> getPedometers() {
        return pedometers;
    }

    public List<SensingPressure> getPressures() {
        return pressures;
    }

    public List<SensingVisit> getVisits() {
        return visits;
    }
}
