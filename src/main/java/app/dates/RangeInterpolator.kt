/*
 * Maps a height linearly from interpolationStart to interpolationEnd onto startValue to endValue,
 * and clamps heights outside that range.
 */
package app.dates

/**
 * Interpolates a value according to the given start, end and range.
 */
class RangeInterpolator(
    private val startValue: Float,
    private val endValue: Float,
    private val interpolationStart: Int,
    private val interpolationEnd: Int
) {
    fun interpolate(viewHeight: Int): Float {
        return when {
            viewHeight < interpolationStart -> startValue
            viewHeight > interpolationEnd -> endValue
            else -> {
                // For example, a range of 100 to 200 with values 0 to 1 and a height of 150 gives
                // 0.5.
                val relative = (viewHeight - interpolationStart) / (interpolationEnd - interpolationStart).toFloat()
                startValue + relative * (endValue - startValue)
            }
        }
    }
}
