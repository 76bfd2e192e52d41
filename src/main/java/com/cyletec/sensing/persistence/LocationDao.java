package com.cyletec.sensing.persistence;

import android.location.Location;

import com.cyletec.sensing.model.SensingLocation;

import java.util.List;

/**
 * Stores raw platform Location fixes and returns them as SensingLocation records.
 */
public interface LocationDao {

    /**
     * Inserts the given {@link Location} into the database.
     *
     * @param location location to insert
     */
    void insert(Location location);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available locations
     */
    List<SensingLocation> get(int maximumCount, long seed);

    /**
     * Delete all locations of given {@link List}.
     *
     * @param locations locations to delete
     */
    void delete(List<SensingLocation> locations);

    /**
     * @return number of stored locations
     */
    long count();

    /**
     * This method resets the dao and all collected locations.
     */
    void reset();
}
