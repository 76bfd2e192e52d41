/*
 * Data-access contract for feed items: a Single list read per feed group, plus immediate single
 * and bulk insert and delete.
 */
package com.cyletec.sidekick.db.dao;

import com.cyletec.sidekick.db.entity.FeedItemEntity;

import io.reactivex.Single;

import java.util.List;

public interface FeedItemDao {

    Single<List<FeedItemEntity>> getFeedItems(String feedGroupId);

    void insert(FeedItemEntity feedItemEntity);

    void insertAll(List<FeedItemEntity> feedItemEntities);

    void delete(FeedItemEntity feedItemEntity);
}
