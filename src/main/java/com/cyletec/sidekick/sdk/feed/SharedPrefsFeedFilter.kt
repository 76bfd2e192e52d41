/*
 * Removes feed items that were blocked through the DAO or fail their constraints, then drops
 * groups left without items.
 */
package com.cyletec.sidekick.sdk.feed

import com.cyletec.model.domain.sidekick.feed.FeedGroup
import com.cyletec.sidekick.api.data.constraints.ValidityEvaluator
import com.cyletec.sidekick.data.BlockedCardsDao

internal class SharedPrefsFeedFilter(
    dao: BlockedCardsDao
) : FeedFilter {
    private val blockedCardsDao = dao

    /**
     * Later filterByDismissed calls exclude items with this id.
     */
    override fun add(id: String) {
        blockedCardsDao.saveBlockedCardId(id)
    }

    override fun filterByDismissed(feedGroups: List<FeedGroup>): List<FeedGroup> {
        return feedGroups.map {
            // Each group keeps its other fields and order; a group holding a and blocked b keeps
            // only a.
            it.copy(items = it.items.filter { feedItem ->
                feedItem.id !in blockedCardsDao.getBlockedCardIds()
            })
        }.removeEmptyGroups()
    }

    override fun filterByConstraints(feedGroups: List<FeedGroup>) =
        feedGroups.map { group ->
            group.copy(items = group.items.filter { feedItem ->
                val constraints = feedItem.constraints.all()
                // Items whose constraints ValidityEvaluator rejects are removed.
                ValidityEvaluator.meetsConstraints(constraints)
            })
        }.removeEmptyGroups()

    private fun List<FeedGroup>.removeEmptyGroups() = filter { feedGroup ->
        feedGroup.items.isNotEmpty()
    }
}
