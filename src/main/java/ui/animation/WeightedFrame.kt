package ui.animation

/**
 * Its drawables play in order; nextIndex is the cursor and is rewound by LayerAnimation.
 */
class WeightedFrame(
    val probability: Double,
    private val drawableResIds: List<Int>,
    val paddingStart: Int = 0,
) {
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
