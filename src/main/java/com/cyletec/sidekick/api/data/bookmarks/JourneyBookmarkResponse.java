/*
 * Response wrapper for a single VibeJourneyBookmark, which Gson writes under the JSON key data.
 */
package com.cyletec.sidekick.api.data.bookmarks;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.domain.sidekick.bookmark.VibeJourneyBookmark;
import com.google.gson.annotations.SerializedName;

/**
 * Represents the response from a journey bookmark
 */
public class JourneyBookmarkResponse extends Response {

    @SerializedName("data")
    private final VibeJourneyBookmark journeyBookmark;

    /**
     * The bookmark is stored as given; unlike the list responses, a null argument stays null.
     */
    public JourneyBookmarkResponse(VibeJourneyBookmark bookmark) {
        journeyBookmark = bookmark;
    }

    public VibeJourneyBookmark getJourneyBookmark() {
        return journeyBookmark;
    }
}
