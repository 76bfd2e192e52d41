/*
 * Pairs an image format with a nullable URL, read via Gson.
 */
package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

data class ImageMeta(
    @SerializedName(value = "format") val imageFormat: ImageFormat,
    @SerializedName(value = "url") val url: String?
)
