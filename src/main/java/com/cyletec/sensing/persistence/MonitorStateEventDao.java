package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingMonitorStateEvent;

import java.util.List;

/**
 * Store for monitor state change events.
 */
public interface MonitorStateEventDao {

    /**
     * Inserts the given {@link SensingMonitorStateEvent} into the database.
     *
     * @param stateEvent sensing monitor state event to insert
     */
    void insert(SensingMonitorStateEvent stateEvent);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available n monitor state events
     */
    List<SensingMonitorStateEvent> get(int maximumCount, long seed);

    /**
     * Delete all sensing state events given {@link List}.
     *
     * @param events events to delete
     */
    void delete(List<SensingMonitorStateEvent> events);

    /**
     * @return number of stored item in database
     */
    long count();

    /**
     * This method resets the dao and all collected monitor state events.
     */
    void reset();
}
