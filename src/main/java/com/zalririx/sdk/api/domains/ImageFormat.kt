/*
 * Lists image formats, each mapped by Gson from a lowercase JSON string such as raster2x.
 */
package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

enum class ImageFormat {
    @SerializedName(value = "vector")
    VECTOR,

    @SerializedName(value = "raster")
    RASTER,

    @SerializedName(value = "raster2x")
    RASTER2X,

    @SerializedName(value = "raster3x")
    RASTER3X
}
