/*
 * Pairs a title text with a value text, both required and non-null.
 */
package com.cyletec.model.domain.navigation.feedstrings

data class FeedStringsTransitGuidanceContent(val titleText: String, val valueText: String)
