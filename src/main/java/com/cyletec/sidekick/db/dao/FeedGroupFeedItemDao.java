/*
 * Reads one feed group together with its feed items as a single combined object.
 */
package com.cyletec.sidekick.db.dao;

import com.cyletec.sidekick.db.entity.FeedGroupFeedItem;

import io.reactivex.Maybe;

public interface FeedGroupFeedItemDao {

    Maybe<FeedGroupFeedItem> loadFeedGroupWithFeedItems(String feedGroupId);
}
