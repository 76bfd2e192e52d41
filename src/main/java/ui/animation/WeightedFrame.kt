package ui.animation

/**
 * Its drawables play in order; nextIndex is the cursor and is rewound by LayerAnimation.
 */
class WeightedFrame(
    val probability: Double,
    private val drawableResIds: List<Int>,
    var paddingStart: Int = 0,
) {
    /**
     * The form the check-in screen uses: duration weighs the frame like a probability; hideAfter
     * (ms) is not used by the illustration view.
     */
    constructor(duration: Double, frames: List<Int>, hideAfter: Long = 0L) : this(probability = duration, drawableResIds = frames)

    var nextIndex = 0

    /**
     * Returns null once every drawable has been returned, until nextIndex is reset.
     */
    fun nextDrawableResId() =
        if (nextIndex <= drawableResIds.lastIndex) {
            drawableResIds[nextIndex++]
        } else {
            null
        }

}
