/*
 * Mutable holder that pairs one feed group entity with a list of feed item entities; both fields
 * stay null until set, and the getters return exactly the references stored.
 */
package com.cyletec.sidekick.db.entity;

import java.util.List;

public final class FeedGroupFeedItem {

  private FeedGroupEntity feedGroupEntity;

  private List<FeedItemEntity> feedItemEntities;

  public final FeedGroupEntity getFeedGroupEntity() {
    return feedGroupEntity;
  }

  public final List<FeedItemEntity> getFeedItemEntities() {
    return feedItemEntities;
  }

  public final void setFeedGroupEntity(FeedGroupEntity feedGroupEntity) {
    this.feedGroupEntity = feedGroupEntity;
  }

  public final void setFeedItemEntities(List<FeedItemEntity> feedItemEntities) {
    this.feedItemEntities = feedItemEntities;
  }
}
