/*
 * Holds a title and value pair of transit guidance text, both defaulting to empty.
 */
package com.cyletec.model.domain.sidekick.feed.content

data class CoreNavigationTransitGuidanceContent(
    val titleText: String = "",
    val valueText: String = ""
)
