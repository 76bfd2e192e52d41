/*
 * Bundles a feed item's optional content sections, each left null when absent.
 */
package com.cyletec.model.domain.sidekick.feed.content

import com.google.gson.annotations.SerializedName

/**
 * Gson maps only the three named sections; the transient ones are skipped by default, so they stay
 * null after parsing unless code assigns them.
 */
data class ContentTemplate(
    @SerializedName("basic")
    var basic: FeedItemBasicContent? = null,
    @SerializedName("nudge")
    var nudge: FeedItemNudgeContent? = null,
    @SerializedName("styling")
    var styling: FeedItemStylingContent? = null,
    @Transient
    var transitGuidance: CoreNavigationTransitGuidanceContent? = null,
    @Transient
    var transitOptions: FeedItemTransitOptionsContent? = null,
    @Transient
    var notification: FeedItemNotificationContent? = null
)
