/*
 * Content for a transit options feed item; every field has a default, so the item can be built
 * with no arguments.
 */
package com.cyletec.model.domain.sidekick.feed.content

data class FeedItemTransitOptionsContent(
    val titleText: String = "",
    val frequencyText: String? = "",
    val selectable: Boolean? = false,
    internal val journeyLegIndex: Int? = 0
)
