package app.math

/**
 * Utility methods for rounding to integer values
 */
open class FloatRounding : RoundingBase() {

    companion object {

        /**
         * Rounds a float value to the nearest int value. Results of NaN input will result in an IllegalArgumentException
         * being thrown.
         *
         * @param `value` the value to round
         * @return the input rounded to the nearest int value
         * @throws IllegalArgumentException if the `value` is [Float.NaN]
         */
        @JvmStatic
        fun roundToInt(value: Float): Int {
            // Checked explicitly, because Math.round returns 0 for NaN instead of failing.
            if (value.isNaN()) {
                throw IllegalArgumentException("Cannot round NaN value.")
            }
            // Rounds halves up: 2.5 gives 3 and -2.5 gives -2. Values outside the Int range clamp
            // to Int.MIN_VALUE or Int.MAX_VALUE.
            return Math.round(value)
        }
    }
}
