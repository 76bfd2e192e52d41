package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.GeofenceInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Set;

/**
 * Store for geofence metadata keyed by geofence id.
 */
public interface GeofenceInfoDao {

    /**
     * Inserts the given {@link GeofenceInfo} into the database.
     *
     * @param info geofence info to insert
     */
    void insert(GeofenceInfo info);

    /**
     * Batch insert for geofence infos.
     *
     * @param geofenceInfos list of infos to insert
     */
    void insertAll(Set<GeofenceInfo> geofenceInfos);

    /**
     * Get all geofence ids.
     *
     * @return set of string ids
     */
    Set<String> getGeofenceIds();

    /**
     * @param id geofence id to find
     * @return found geofence info or null
     */
    GeofenceInfo getById(String id);

    /**
     * Getter for multiple geofence info based on there ids.
     *
     * @param geofenceIds set of ids
     * @return set of verified infos
     */
    Set<GeofenceInfo> getByIds(Set<String> geofenceIds);

    /**
     * Getter for geofence ids based on there type.
     *
     * @param type type to search for
     * @return set of verified geofence ids
     */
    Set<String> getGeofenceIdsByType(String type);

    /**
     * Getter for all geofence info based on there type.
     *
     * @param type type to search for
     * @return list of found infos
     */
    List<GeofenceInfo> getByType(String type);

    /**
     * Deletes geofence info based on there ids.
     *
     * @param geofenceIds set of ids
     */
    void delete(Set<String> geofenceIds);

    /**
     * Getter for all stored geofence info.
     *
     * @return list of geofence info.
     */
    List<GeofenceInfo> getAll();

    /**
     * Observable getter for the geofence info.
     *
     * @return list of geofence info observable.
     */
    Observable<List<GeofenceInfo>> getAllObservable();

    /**
     * Only the reset method is called from SensingDatabase.deleteAllData.
     */
    void clear();

    void reset();
}
