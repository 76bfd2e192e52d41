/*
 * Response wrapper that carries VisitBookmark items under the JSON key data, even though the Java
 * field and getter use the name visitBookmarkList.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.VisitBookmark;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the response from a bookmarks visit request
 */
public class VisitBookmarkListResponse extends Response {

    @SerializedName("data")
    private final List<VisitBookmark> visitBookmarkList = new ArrayList<>();

    /**
     * Copies the given bookmarks into the internal list, so later structural changes to the
     * caller's list do not show here; null leaves the list empty.
     */
    public VisitBookmarkListResponse(List<VisitBookmark> visitBookmarks) {
        if (visitBookmarks != null) {
            visitBookmarkList.addAll(visitBookmarks);
        }
    }

    public List<VisitBookmark> getVisitBookmarkList() {
        return visitBookmarkList;
    }
}
