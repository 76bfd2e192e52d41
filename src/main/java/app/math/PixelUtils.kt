package app.math

/**
 * Utility methods for rounding to integer values
 */
class PixelUtils : FloatRounding() {

    /**
     * Companion members are not inherited in Kotlin, so this forwarder makes PixelUtils.roundToInt
     * callable.
     */
    companion object {

        /**
         * Rounds a float value to the nearest int value. Results of NaN input will result in an IllegalArgumentException
         * being thrown.
         *
         * This function forwards to [FloatRounding.roundToInt].
         *
         * @param `value` the value to round
         * @return the input rounded to the nearest int value
         * @throws IllegalArgumentException if the `value` is [Float.NaN]
         */
        @JvmStatic
        fun roundToInt(value: Float): Int {
            return FloatRounding.roundToInt(value)
        }
    }
}
