/*
 * Collects gravity and linear-acceleration readings into two separate buffers and turns them into
 * batched RawMotionEvents. Each incoming reading is routed by sensor type and appended under a
 * lock on its buffer, and then both buffers are checked. Once a buffer holds max_no_of_freq
 * samples, that batch is emitted, stamped with the server clock's current state, and the buffer is
 * replaced by its leftover tail.
 */
package motion

import android.hardware.Sensor
import com.zalririx.sdk.internal.domains.events.RawMotionEvent
import com.zalririx.sdk.internal.domains.events.SensorData
import timing.TrackingTimer

class RawMotionCollector(
        private val rawMotionListener: RawMotionListener,
        private val serverClock: TrackingTimer) : MotionListener {

    /**
     * Each entry pairs a timestamp with the reading's values converted to Double.
     */
    var gravityBuffer = mutableListOf<Pair<Long, List<Double>>>()
    var linearAccelerationBuffer = mutableListOf<Pair<Long, List<Double>>>()

    // Sends the first max_no_of_freq samples as one event once the buffer holds that many.
    private fun emitIfFull(buffer: MutableList<Pair<Long, List<Double>>>, sensor: RawMotionEvent.Sensor): Boolean {
        if (buffer.size >= max_no_of_freq) {
            // Each sample must carry at least three values, because only the first three are kept,
            // together with its timestamp; fewer values would throw an index error.
            val sensorData = buffer.slice(0..max_no_of_freq - 1).map { m ->
                SensorData(m.second[0], m.second[1], m.second[2], m.first)
            }
            rawMotionListener.onEvent(
                    RawMotionEvent(
                            sensor,
                            sensorData.toList(),
                            serverClock.currentState()
                    )
            )
            return true
        }
        return false
    }

    private fun flushBuffers() {

        synchronized(gravityBuffer) {
            if (emitIfFull(gravityBuffer, RawMotionEvent.Sensor.GRAVITY)) {
                // For example, 2003 samples emit the first 2000 and keep the last 3; since
                // flushing follows every add, the buffer usually resets to empty.
                gravityBuffer = gravityBuffer.trimToWindow()
            }
        }

        synchronized(linearAccelerationBuffer) {
            if (emitIfFull(linearAccelerationBuffer, RawMotionEvent.Sensor.LINEAR_ACCELERATION)) {
                linearAccelerationBuffer = linearAccelerationBuffer.trimToWindow()
            }
        }
    }

    override fun onMotionData(motionData: MotionData) {
        when (motionData.sensor.type) {
            Sensor.TYPE_LINEAR_ACCELERATION -> {
                synchronized(linearAccelerationBuffer) {
                    linearAccelerationBuffer.add(
                            motionData.timestamp to motionData.values.map { it.toDouble() }.toList()
                    )
                }
            }
            Sensor.TYPE_GRAVITY -> {
                synchronized(gravityBuffer) {
                    gravityBuffer.add(
                            motionData.timestamp to motionData.values.map { it.toDouble() }.toList()
                    )
                }
            }
            else ->
                throw RuntimeException("Unexpected sensor event from type ${motionData.sensor.type}")
        }
        // This runs after every accepted reading, so a batch is sent as soon as either buffer
        // reaches the threshold.
        flushBuffers()
    }

    companion object {
        /**
         * Sets both the batch size and the index from which trimToWindow keeps the leftover
         * samples.
         */
        private const val max_no_of_freq = 2000
    }
}
