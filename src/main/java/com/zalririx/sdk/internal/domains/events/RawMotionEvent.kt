/*
 * Batch of samples from one motion sensor, sent as a RAW_MOTION event from the APP source; Gson
 * writes the sensor name and the SensorData list, while the @Transient time goes only to the
 * superclass.
 */
package com.zalririx.sdk.internal.domains.events

import com.zalririx.sdk.internal.domains.TrackingEventSource
import com.zalririx.sdk.internal.domains.TrackingEventType
import com.google.gson.annotations.SerializedName
import servertime.ServerTime

internal data class RawMotionEvent(
    @SerializedName("sensor")
    val sensor: Sensor,

    @SerializedName("data")
    val data: List<SensorData>,

    @Transient
    private val time: ServerTime
) : TrackingEvent(
    TrackingEventType.RAW_MOTION,
    TrackingEventSource.APP,
    time
) {
    /**
     * Gson emits acceleration or gravity, not these constant names.
     */
    internal enum class Sensor {
        @SerializedName("acceleration")
        LINEAR_ACCELERATION,

        @SerializedName("gravity")
        GRAVITY,
    }
}
