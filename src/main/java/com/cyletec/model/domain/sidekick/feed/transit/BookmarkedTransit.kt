/*
 * Wraps a single transit bookmark in its own feed model type.
 */
package com.cyletec.model.domain.sidekick.feed.transit

import com.cyletec.model.domain.sidekick.bookmark.TransitBookmark

data class BookmarkedTransit(
    val transitBookmark: TransitBookmark
)
