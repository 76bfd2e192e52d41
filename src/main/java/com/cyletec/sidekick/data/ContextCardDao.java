package com.cyletec.sidekick.data;

import com.cyletec.model.domain.sidekick.card.ContextCard;

import java.util.List;

/**
 * Context card dao.
 */
public interface ContextCardDao {

    /**
     * Save context cards.
     *
     * @param cards the cards
     */
    void save(List<ContextCard> cards);

    /**
     * Gets context cards.
     *
     * @return the context cards.
     */
    List<ContextCard> get();

    /**
     * Clear cache.
     */
    void clear();
}
