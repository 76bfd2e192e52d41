/*
 * Holds transit info for the current leg, plus a next leg and a source id that can be reassigned.
 */
package com.cyletec.model.domain.sidekick.feed.transit

import com.cyletec.model.domain.sidekick.TransitInfo

data class ActiveTransit(
    val currentLegTransitInfo: TransitInfo,
    var nextLegTransitInfo: TransitInfo?,
    var sourceId: String?
)
