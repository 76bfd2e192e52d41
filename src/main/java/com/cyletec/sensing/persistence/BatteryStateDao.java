package com.cyletec.sensing.persistence;

import com.cyletec.sensing.model.SensingBatteryLevel;
import com.cyletec.sensing.model.SensingBatteryStatus;

import java.util.List;

/**
 * Stores battery statuses and battery levels as two separate record kinds, each with its own
 * paging, deletion and count.
 */
public interface BatteryStateDao {

    /**
     * Inserts the given {@link SensingBatteryStatus} into the database.
     *
     * @param state state to insert
     */
    void insert(SensingBatteryStatus state);

    /**
     * Inserts the given {@link SensingBatteryLevel} into the database.
     *
     * @param state state to insert
     */
    void insert(SensingBatteryLevel state);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available battery statuses
     */
    List<SensingBatteryStatus> getBatteryStatuses(int maximumCount, long seed);

    /**
     * Returns all entries from the database with a limit of maximumCount.
     *
     * @param maximumCount maximum amount of entries returned
     * @param seed         creation time of last event
     * @return list of available battery levels
     */
    List<SensingBatteryLevel> getBatteryLevels(int maximumCount, long seed);

    /**
     * Delete all battery statuses given {@link List}.
     *
     * @param states list of removable elements
     */
    void deleteBatteryStatuses(List<SensingBatteryStatus> states);

    /**
     * Delete all battery levels given {@link List}.
     *
     * @param levels list of removable elements
     */
    void deleteBatteryLevels(List<SensingBatteryLevel> levels);

    /**
     * This method resets the dao and all collected battery events.
     */
    void reset();

    /**
     * @return the number of stored battery status
     */
    long countBatteryStatuses();

    /**
     * @return the number of stored battery levels
     */
    long countBatteryLevels();
}
