package com.cyletec.sensing.persistence;

import com.cyletec.sensing.config.SensingRegion;

/**
 * Storage for the sensing region.
 */
public interface SensingRegionDao {

    /**
     * Removes the stored sensing region.
     */
    void clear();

    /**
     * Returns the stored sensing region.
     */
    SensingRegion get();

    void update(SensingRegion region);
}
