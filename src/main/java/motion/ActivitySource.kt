/*
 * Adds separate registration for raw motion listeners to DataEventSource; removal accepts null.
 */
package motion

import events.DataEventSource

/**
 * Source of detected activities and of raw motion data.
 */
interface ActivitySource : DataEventSource<ActivityListener> {
    fun addRawMotionListener(rawMotionListener: RawMotionListener)

    fun removeRawMotionListener(rawMotionListener: RawMotionListener?)
}
