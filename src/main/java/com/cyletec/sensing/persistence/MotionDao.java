package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingMotion;

import java.util.List;

/**
 * Store for motion records.
 */
public interface MotionDao {

    /**
     * Inserts the given {@link SensingMotion} into the database.
     *
     * @param motion motion to insert
     */
    void insert(SensingMotion motion);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available motions
     */
    List<SensingMotion> get(int maximumCount, long seed);

    /**
     * Delete all motions given {@link List}.
     *
     * @param motions list of removable elements
     */
    void delete(List<SensingMotion> motions);

    /**
     * @return number of stored motions
     */
    long count();

    /**
     * This method resets the dao and all collected motions.
     */
    void reset();
}
