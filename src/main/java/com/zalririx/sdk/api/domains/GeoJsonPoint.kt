package com.zalririx.sdk.api.domains

/**
 * Represents a GeoJson Point.
 */
interface GeoJsonPoint {
    /**
     * Order is longitude first, then latitude, as built by create.
     */
    fun coordinates(): DoubleArray

    companion object {
        /**
         * Creates a new [com.zalririx.sdk.api.domains.GeoJsonPoint] with the provided
         * [longitude] and [latitude]
         */
        fun create(longitude: Double, latitude: Double): GeoJsonPoint =
            GeoJsonPointRest(coordinates = doubleArrayOf(longitude, latitude))
    }
}
