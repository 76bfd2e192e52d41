/*
 * Response wrapper for a single TransitBookmark, which Gson writes under the JSON key data.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the response from a transit bookmark
 */
public class TransitBookmarkResponse extends Response {

    @SerializedName("data")
    private final TransitBookmark transitBookmark;

    /**
     * The bookmark is stored as given; unlike the list responses, a null argument stays null.
     */
    public TransitBookmarkResponse(TransitBookmark bookmark) {
        transitBookmark = bookmark;
    }

    public TransitBookmark getTransitBookmark() {
        return transitBookmark;
    }
}
