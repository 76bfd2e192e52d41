/*
 * Converts an Android SensorEvent into MotionData, copying its values array into a list.
 */
package motion

import android.hardware.SensorEvent

internal fun SensorEvent.toMotionData(): MotionData {
    return MotionData(
            this.sensor,
            this.timestamp,
            values.toList()
    )
}
