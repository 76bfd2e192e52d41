package com.cyletec.sidekick.data;

import java.util.Set;

/**
 * Blocked cards dao.
 */
public interface BlockedCardsDao {

    /**
     * Save blocked card id.
     *
     * @param cardId the card id
     */
    void saveBlockedCardId(String cardId);

    /**
     * Delete blocked card ids.
     *
     * @param cardIds the card ids
     */
    void deleteBlockedCardIds(String... cardIds);

    /**
     * Get blocked card ids.
     *
     * @return the set of blocked card ids.
     */
    Set<String> getBlockedCardIds();
}
