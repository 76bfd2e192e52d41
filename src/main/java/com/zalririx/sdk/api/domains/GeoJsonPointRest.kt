/*
 * Wraps a coordinate array as a GeoJsonPoint, returning that same array without copying it.
 */
package com.zalririx.sdk.api.domains

import androidx.annotation.Keep
import java.util.Arrays

/**
 * Implementation of [com.zalririx.sdk.api.domains.GeoJsonPoint]
 */
data class GeoJsonPointRest(@field:Keep val coordinates: DoubleArray) : GeoJsonPoint {
    override fun coordinates(): DoubleArray = coordinates

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GeoJsonPointRest

        if (!Arrays.equals(coordinates, other.coordinates)) return false

        return true
    }

    /**
     * Hashes by array content to stay consistent with equals, so two points built from [1.0, 2.0]
     * hash alike.
     */
    override fun hashCode(): Int = Arrays.hashCode(coordinates)
}
