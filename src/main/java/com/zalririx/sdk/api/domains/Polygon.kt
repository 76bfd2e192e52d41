package com.zalririx.sdk.api.domains

import com.google.gson.annotations.SerializedName

/**
 * Polygon (RingList a.k.a. coordinates) defines the actual shape of the permission.
 * Coordinates define line segments in the following way:
 * * A minimum of 4 coordinates are required.
 * * No line-segment intersects other line-segments.
 * * The first and last coordinate are joined to complete the polygon.
 * * Coordinates are clock-wise.
 */
data class Polygon(
    @SerializedName("coordinates") val ringList: List<List<Coordinates>>?,
    @SerializedName("type") val type: String = "Polygon"
) {
    /**
     * May return null when the payload has no coordinates key; the rules above are not checked
     * here.
     */
    fun ringList() = ringList
}
