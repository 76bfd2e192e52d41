/*
 * Holds an announcement as deserialized by Gson, mapping JSON keys such as displayTitle onto
 * renamed nullable properties.
 */
package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

data class Announcement(
    @SerializedName(value = "image") val image: List<ImageMeta>?,
    @SerializedName(value = "displayTitle") val title: String?,
    @SerializedName(value = "displayDescription") val description: String?,
    @SerializedName(value = "link") val link: Link?
)
