/*
 * Holds one sensor reading: its source sensor, timestamp and values.
 */
package motion

import android.hardware.Sensor

data class MotionData(val sensor: Sensor, val timestamp: Long, val values: List<Float>)
