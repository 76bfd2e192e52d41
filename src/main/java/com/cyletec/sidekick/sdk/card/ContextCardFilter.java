package com.cyletec.sidekick.sdk.card;

import com.cyletec.model.domain.sidekick.card.ContextCard;
import com.cyletec.sidekick.data.BlockedCardsDao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Filters out specific unwanted context cards.
 */
public class ContextCardFilter {

  private BlockedCardsDao blockedCardsDao;

  public ContextCardFilter(BlockedCardsDao blockedCardsDao) {
    this.blockedCardsDao = blockedCardsDao;
  }

  /**
   * Filter out cards that have been previously dismissed by the user.
   *
   * @param cards The cards to apply the filter on.
   * @return A list of cards that have not been previously dismissed by the user.
   */
  public List<ContextCard> filterDismissedCards(List<ContextCard> cards) {
    List<ContextCard> result = new ArrayList<>();
    Set<String> blockedIds = blockedCardsDao.getBlockedCardIds();

    // Keeps input order; a null cards list throws here rather than yielding an empty result.
    for (ContextCard card : cards) {
      if (!blockedIds.contains(card.getId())) {
        result.add(card);
      }
    }

    // Runs after filtering using the same blockedIds snapshot, so stored ids for cards missing
    // from this response get deleted.
    purgeOldBlockedCardIds(cards, blockedIds);

    return result;
  }

  /**
   * Removes from a collection of cards the ones that are expired.
   *
   * @param cards The cards to apply the filter on.
   * @return A list of cards that are not expired.
   */
  public List<ContextCard> filterExpiredCards(Collection<ContextCard> cards) {
    List<ContextCard> activeCards = new ArrayList<>();
    // Returns a new list and never changes the passed collection; an empty input gives an empty
    // list.
    for (ContextCard contextCard : cards) {
      if (!contextCard.isExpired()) {
        activeCards.add(contextCard);
      }
    }
    return activeCards;
  }

  /**
   * Purge stored ids of blocked cards that are no longer among the active cards.
   *
   * @param cards      The list of active sidekick cards.
   * @param blockedIds A list of previously dismissed cards ids.
   */
  private void purgeOldBlockedCardIds(List<ContextCard> cards,
    Collection<String> blockedIds) {
    // Copies the ids so removing the ones still active never changes the caller's set; whatever is
    // left has no matching card.
    Set<String> cardsToRemove = new HashSet<>(blockedIds);
    for (ContextCard card : cards) {
      if (cardsToRemove.contains((card.getId()))) {
        cardsToRemove.remove(card.getId());
      }
    }
    // Called even when nothing is left, so the DAO may receive an empty array.
    purgeSavedCards(cardsToRemove.toArray(new String[cardsToRemove.size()]));
  }

  /**
   * Remove all the ids that are specified as parameters from storage.
   *
   * @param cardIds Ids of cards to remove.
   */
  private void purgeSavedCards(String... cardIds) {
    blockedCardsDao.deleteBlockedCardIds(cardIds);
  }

}
