/*
 * Response wrapper that carries VibeJourneyBookmark items under the JSON key data, even though the
 * Java field and getter use the name journeyBookmarkList.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the response from a bookmarks journey request
 */
public class JourneyBookmarkListResponse extends Response {

    @SerializedName("data")
    private final List<VibeJourneyBookmark> journeyBookmarkList = new ArrayList<>();

    /**
     * Copies the given bookmarks into the internal list, so later structural changes to the
     * caller's list do not show here; null leaves the list empty.
     */
    public JourneyBookmarkListResponse(List<VibeJourneyBookmark> bookmarks) {
        if (bookmarks != null) {
            journeyBookmarkList.addAll(bookmarks);
        }
    }

    public List<VibeJourneyBookmark> getJourneyBookmarkList() {
        return journeyBookmarkList;
    }
}
