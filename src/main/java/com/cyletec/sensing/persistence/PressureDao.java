package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingPressure;

import java.util.List;

/**
 * Store for pressure readings.
 */
public interface PressureDao {

    /**
     * Inserts the given {@link SensingPressure} into the database.
     *
     * @param pressure sensing pressure to insert
     */
    void insert(SensingPressure pressure);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available pressures
     */
    List<SensingPressure> get(int maximumCount, long seed);

    /**
     * Delete all pressures given {@link List}.
     *
     * @param pressures list of removable elements
     */
    void delete(List<SensingPressure> pressures);

    /**
     * @return number of stored pressures
     */
    long count();

    /**
     * This method resets the dao and all collected pressures.
     */
    void reset();
}
