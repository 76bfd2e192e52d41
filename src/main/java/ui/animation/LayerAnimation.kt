package ui.animation

/**
 * A single animation layer that picks its frames either in sequence or at random,
 * weighted by each frame's probability.
 */
class LayerAnimation(
    val layerIndex: Int,
    private val frames: List<WeightedFrame>,
   val speed: Float,
    val isBeginning: Boolean = false,
    val isRepeating: Boolean = true,
    private val isSequence: Boolean = false,
    val isAccelerationIndependent: Boolean = false,
    var decodingNextBitmap: Boolean = false,
) {
    /**
     * The form the check-in screen builds its parallax layers in: distance is the depth (0 the
     * farthest and slowest), spacing the gap in px put before each frame (a layer with no spacing
     * stands still), loop plays the frames in sequence and stays on the last, repeat keeps adding
     * tiles, and a layer whose spacing pattern starts off screen begins at the left edge.
     */
    constructor(
        distance: Int,
        frames: List<WeightedFrame>,
        spacing: Float,
        addOffscreenSpacingToPattern: Boolean = false,
        loop: Boolean = false,
        alignToBottom: Boolean = false,
        repeat: Boolean = true,
    ) : this(
        layerIndex = distance,
        frames = frames.onEach { it.paddingStart = spacing.toInt() },
        speed = if (spacing == 0f) 0f else (distance + 1) * SPEED_PER_DISTANCE,
        isBeginning = addOffscreenSpacingToPattern,
        isRepeating = repeat,
        isSequence = loop,
    )

    private companion object {
        const val SPEED_PER_DISTANCE = 15f
    }


    var currentFrame: WeightedFrame? = null
        private set

    /**
     * Rewinds the outgoing frame's cursor so it replays from its first drawable if picked again.
     */
    fun nextFrame(): WeightedFrame? {
        currentFrame?.nextIndex = 0

        if (isSequence) {
            // indexOf finds the first equal frame, so repeated entries advance from the first
            // match.
            var nextIndex = currentFrame?.let {
                val currentIndex = frames.indexOf(it)
                currentIndex + 1
            } ?: 0

            // A repeating sequence stays on its last frame instead of ending; a non-repeating one
            // returns null past the end.
            if (isRepeating && nextIndex > frames.lastIndex) {
                nextIndex = frames.lastIndex
            }

            if (nextIndex > frames.lastIndex) {
                return null
            }
            currentFrame = frames[nextIndex]
        } else {
            val random = Math.random()
            // Weighted pick: with probabilities 1 and 3, probPos in [0,1] picks the first frame
            // and (1,4) picks the second.
            val totalProb = frames.sumOf { it.probability }
            val probPos = random * totalProb
            var cumulativeProb = 0.0
            for (frame in frames) {
                cumulativeProb += frame.probability
                if (probPos <= cumulativeProb) {
                    currentFrame = frame
                    return currentFrame
                }
            }
            // Reached only for an empty list, whose total is 0; currentFrame keeps its old value.
            return null
        }
        return currentFrame
    }

    fun reset() {
        currentFrame = null
        frames.forEach { it.nextIndex = 0 }
    }
}
