package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.GeofenceInfo;
import com.cyletec.sensing.model.SensingGeofenceEvent;

import java.util.List;
import java.util.Set;

/**
 * Store for geofence enter and exit style events, each carrying the set of geofences that fired.
 */
public interface GeofenceEventDao {

    /**
     * Inserts the given event type with affected geofences into the database.
     *
     * @param type         type of event
     * @param triggeredIds ids of affected geofences
     */
    void insert(String type, Set<GeofenceInfo> triggeredIds);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available geofence events
     */
    List<SensingGeofenceEvent> get(int maximumCount, long seed);

    /**
     * Delete all geofence events given {@link List}.
     *
     * @param events events to delete
     */
    void delete(List<SensingGeofenceEvent> events);

    /**
     * @return number of stored geofence events
     */
    long count();

    /**
     * This method resets the dao and all collected geofence events.
     */
    void reset();
}
