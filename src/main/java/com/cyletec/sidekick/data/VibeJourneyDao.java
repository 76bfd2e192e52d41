package com.cyletec.sidekick.data;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;

/**
 * Contract for the storage for the {@link VibeJourney}.
 */
public interface VibeJourneyDao {

    /**
     * Save vibe journey for specific feed group ID.
     *
     * @param feedGroupId feedGroupId
     * @param vibeJourney vibeJourney
     */
    void save(String feedGroupId, VibeJourney vibeJourney);

    /**
     * Load vibe journey for specific feed group ID.
     *
     * @param feedGroupId feedGroupId
     * @return vibe journey Object, or null if none is stored
     */
    VibeJourney get(String feedGroupId);
}
