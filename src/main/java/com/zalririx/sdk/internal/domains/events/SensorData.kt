/*
 * One three-axis sensor sample with its uptime, serialized by Gson under x, y, z and uptime.
 */
package com.zalririx.sdk.internal.domains.events

import com.google.gson.annotations.SerializedName

internal data class SensorData(
    @SerializedName("x")
    val x: Double,

    @SerializedName("y")
    val y: Double,

    @SerializedName("z")
    val z: Double,

    @SerializedName("uptime")
    val uptime: Long
)
