/*
 * Holds the feed groups that Gson reads from the "data" member of a feed reply, and adds to the
 * base Response a getter that refuses to return an unset list.
 */
package com.cyletec.sidekick.api.data.feed;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.feed.FeedGroup;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Response model for feed API
 */
public final class FeedResponse extends Response {
    @SerializedName("data")
    public List<FeedGroup> feedGroupsList;

    /**
     * Throws Kotlin's UninitializedPropertyAccessException instead of returning null when the
     * reply had no "data" list and nothing set one.
     */
    public final List<FeedGroup> getFeedGroupsList$vibe_release() {
        List<FeedGroup> list = this.feedGroupsList;
        if (list != null) {
            return list;
        }
        Intrinsics.throwUninitializedPropertyAccessException("feedGroupsList");
        throw null;
    }

    public final void setFeedGroupsList$vibe_release(List<FeedGroup> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        this.feedGroupsList = list;
    }
}
