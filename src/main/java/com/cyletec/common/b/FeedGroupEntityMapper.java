/*
 * Static helper only, since the private constructor allows no instances; toFeedGroup copies id,
 * score, last update time, the SDK-generated flag and index from the entity and starts the group
 * with the shared, immutable Collections.emptyList().
 */
package com.cyletec.common.b;

import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.cyletec.sidekick.db.entity.FeedGroupEntity;

import java.util.Collections;

/**
 * Maps stored feed groups back to the domain model; the items are set by the caller.
 */
public final class FeedGroupEntityMapper {
    private FeedGroupEntityMapper() {
    }

    public static FeedGroup toFeedGroup(FeedGroupEntity entity) {
        return new FeedGroup(entity.getId(), entity.getScore(), entity.getLastUpdated(), entity.isSdkGenerated(),
                entity.getIndex(), Collections.emptyList());
    }
}
