package com.cyletec.sidekick.db.dao;

import com.cyletec.sidekick.db.entity.FeedGroupFeedItem;

import f.a.l_2;

public interface FeedGroupFeedItemDao {

    /**
     * Loads one group together with every feed item whose feedGroupId matches it.
     */
    l_2<FeedGroupFeedItem> loadFeedGroupWithFeedItems(String feedGroupId);
}
