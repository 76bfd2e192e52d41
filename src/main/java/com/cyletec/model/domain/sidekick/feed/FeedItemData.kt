package com.cyletec.model.domain.sidekick.feed

import com.cyletec.model.domain.sidekick.feed.transit.ActiveTransit
import com.cyletec.model.domain.sidekick.feed.transit.BookmarkedTransit
import com.google.gson.annotations.SerializedName

/**
 * The custom data associated with the FeedItem.
 * Contains one or multiple data objects.
 */
data class FeedItemData(
    //The transit information respecting already active trips
    @SerializedName("activeTransit")
    var activeTransit: ActiveTransit?,
    //The transit information respecting scheduled trips (user bookmarks)
    @SerializedName("bookmarkedTransit")
    var bookmarkedTransit: BookmarkedTransit?,
)
