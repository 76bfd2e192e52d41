/*
 * Wraps a latitude angle and rejects NaN or any value outside -90 to 90 inclusive with
 * IllegalArgumentException.
 */
package geo

data class Latitude(val angle: Double) {
    companion object {

        private fun checkNotNaN(angle: Double) {
            // Every comparison with NaN is false, so the range check alone would let NaN through.
            if (angle.isNaN()) {
                throw IllegalArgumentException("angle is not a number")
            }
        }

        private fun checkRange(angle: Double) {
            if (angle < -90.0 || angle > 90.0) {
                throw IllegalArgumentException("angle is out of range")
            }
        }
    }

    init {
        checkNotNaN(angle)
        checkRange(angle)
    }
}
