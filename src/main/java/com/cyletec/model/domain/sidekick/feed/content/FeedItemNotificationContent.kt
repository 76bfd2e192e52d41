/*
 * Holds notification text; displayDate has no default, so every caller must supply it.
 */
package com.cyletec.model.domain.sidekick.feed.content

data class FeedItemNotificationContent(
    val bodyText: String = "",
    val displayDate: Long,
    var titleText: String? = "",
    var subtitleText: String? = ""
)
