/*
 * Response wrapper for a single VisitBookmark, which Gson writes under the JSON key data.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the response from a visit bookmark
 */
public class VisitBookmarkResponse extends Response {

    @SerializedName("data")
    private final VisitBookmark visitBookmark;

    /**
     * The bookmark is stored as given; unlike the list responses, a null argument stays null.
     */
    public VisitBookmarkResponse(VisitBookmark visitBookmark) {
        this.visitBookmark = visitBookmark;
    }

    public VisitBookmark getVisitBookmark() {
        return visitBookmark;
    }
}
