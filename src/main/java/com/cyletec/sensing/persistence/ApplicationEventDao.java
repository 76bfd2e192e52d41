package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingAppEvent;

import java.util.List;

/**
 * Store for application events awaiting upload.
 */
public interface ApplicationEventDao {

    /**
     * The event type that represent events about the application's check-ins.
     */
    String CHECK_IN_EVENT = "transit_check_in";

    /**
     * Inserts the given event into the database.
     *
     * @param event event to insert
     */
    void insert(SensingAppEvent event);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available application events
     */
    List<SensingAppEvent> get(int maximumCount, long seed);

    /**
     * Delete all events of given {@link List}.
     *
     * @param events events to delete
     */
    void delete(List<SensingAppEvent> events);

    /**
     * @return number of stored application events
     */
    long count();

    /**
     * This method resets the dao and all collected application events.
     */
    void reset();
}
