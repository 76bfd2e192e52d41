/*
 * Holds optional styling for a feed item: Int colors for text and background, a background image
 * URL, or a background gradient drawable.
 */
package com.cyletec.model.domain.sidekick.feed.content

import android.graphics.drawable.GradientDrawable

data class FeedItemStylingContent(
    var textColor: Int? = null,
    var backgroundImageUrl: String? = null,
    var backgroundColor: Int? = null,
    var backgroundLinearGradient: GradientDrawable? = null
)
