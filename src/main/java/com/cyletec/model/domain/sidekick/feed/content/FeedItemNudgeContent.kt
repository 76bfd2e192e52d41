/*
 * Pairs an optional image URL with nudge text, both defaulting to empty strings.
 */
package com.cyletec.model.domain.sidekick.feed.content

data class FeedItemNudgeContent(
    var imageUrl: String? = "",
    var text: String? = ""
)
