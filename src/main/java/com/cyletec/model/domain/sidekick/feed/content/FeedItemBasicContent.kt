/*
 * Carries a feed item's required title plus an optional subtitle, detail text and image given by
 * name or URL.
 */
package com.cyletec.model.domain.sidekick.feed.content

import java.net.URL

data class FeedItemBasicContent(
    val titleText: String,
    var subtitleText: String? = null,
    var detailText: String? = null,
    var imageName: String? = null,
    var imageURL: URL? = null
)
