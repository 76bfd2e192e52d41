/*
 * Data-access contract for feed groups: lazy Maybe reads of one group or all groups, plus
 * immediate insert and two forms of delete.
 */
package com.cyletec.sidekick.db.dao;

import com.cyletec.sidekick.db.entity.FeedGroupEntity;

import io.reactivex.Maybe;

import java.util.List;

public interface FeedGroupDao {

    Maybe<FeedGroupEntity> getFeedGroup(String id);

    Maybe<List<FeedGroupEntity>> getFeedGroups();

    void insert(FeedGroupEntity feedGroupEntity);

    void delete(FeedGroupEntity feedGroupEntity);

    void delete(String feedGroupId);
}
