/*
 * Response wrapper that carries TransitBookmark items under the JSON key data, even though the
 * Java field and getter use the name transitBookmarkList.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the response from a bookmarks transit request
 */
public class TransitBookmarkListResponse extends Response {

    @SerializedName("data")
    private final List<TransitBookmark> transitBookmarkList = new ArrayList<>();

    /**
     * Copies the given bookmarks into the internal list, so later structural changes to the
     * caller's list do not show here; null leaves the list empty.
     */
    public TransitBookmarkListResponse(List<TransitBookmark> bookmarks) {
        if (bookmarks != null) {
            transitBookmarkList.addAll(bookmarks);
        }
    }

    public List<TransitBookmark> getTransitBookmarkList() {
        return transitBookmarkList;
    }
}
