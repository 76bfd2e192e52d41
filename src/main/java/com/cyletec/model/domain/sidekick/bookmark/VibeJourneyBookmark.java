/*
 * An immutable pair of a bookmark id and a VibeJourney, mapped to the same JSON keys as
 * TransitBookmark ("id" and "intent") but holding a different intent type and no Basis.
 */
package com.cyletec.model.domain.sidekick.bookmark;

import com.cyletec.model.api.data.vibedatamodel.VibeJourney;
import com.google.gson.annotations.SerializedName;

public class VibeJourneyBookmark
{
    @SerializedName( "id" )
    private final String bookmarkId;

    @SerializedName( "intent" )
    private final VibeJourney vibeJourney;

    public VibeJourneyBookmark( final String bookmarkId, final VibeJourney vibeJourney )
    {
        this.bookmarkId = bookmarkId;
        this.vibeJourney = vibeJourney;
    }

    public String getBookmarkId()
    {
        return bookmarkId;
    }

    public VibeJourney getVibeJourney()
    {
        return vibeJourney;
    }
}
