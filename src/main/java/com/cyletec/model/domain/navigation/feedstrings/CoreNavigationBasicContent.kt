/*
 * Display content with a required title; subtitle, detail and image fields may be null.
 */
package com.cyletec.model.domain.navigation.feedstrings

data class CoreNavigationBasicContent(
    val titleText: String,
    val subtitleText: String?,
    val detailText: String?,
    val imageName: String?,
    val imageURL: String?
)
