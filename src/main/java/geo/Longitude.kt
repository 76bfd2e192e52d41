/*
 * Wraps a longitude angle and rejects NaN or any value outside -180 to 180 inclusive with
 * IllegalArgumentException.
 */
package geo

data class Longitude(val angle: Double) {
    companion object {
        private fun checkNotNaN(angle: Double) {
            // NaN passes both range comparisons, so it needs its own check.
            if (angle.isNaN())
                throw IllegalArgumentException("angle is not a number")
        }

        private fun checkRange(angle: Double): Double {
            if (angle < -180.0 || angle > 180.0)
                throw IllegalArgumentException("angle is out or range")
            return angle
        }
    }

    init {
        checkNotNaN(angle)
        checkRange(angle)
    }
}
