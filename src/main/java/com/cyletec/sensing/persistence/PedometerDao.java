package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.PedometerSample;
import com.cyletec.sensing.model.SensingPedometer;

import java.util.List;

/**
 * Holds persisted pedometer records plus unpersisted in-memory samples.
 */
public interface PedometerDao {

    /**
     * Inserts the given pedometer into the database.
     *
     * @param pedometer pedometer to insert
     */
    void insert(SensingPedometer pedometer);

    /**
     * Inserts the given sample into the memory.
     *
     * @param sample sample to inset
     */
    void addPedometerSample(PedometerSample sample);

    /**
     * @return List of pedometer samples.
     */
    List<PedometerSample> getPedometerSamples();

    /**
     * Clears all stored pedometer samples.
     */
    void clearPedometerSamples();

    /**
     * Should be called before the pedometer gets delivered. Will flush all held samples so the next
     * incoming samples are from now.
     */
    void flushSamples();

    /**
     * Returns all stored pedometer.
     *
     * @param maximumCount maximum amount of entries returned
     * @return list of sensing pedometer
     */
    List<SensingPedometer> get(int maximumCount);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available n pedometer
     */
    List<SensingPedometer> get(int maximumCount, long seed);

    /**
     * Delete all pedometer given {@link List}.
     *
     * @param pedometers list of removable elements
     */
    void delete(List<SensingPedometer> pedometers);

    /**
     * @return number of stored pedometer
     */
    long count();

    /**
     * This method resets the dao and all collected pedometers.
     */
    void reset();
}
