/*
 * Describes how one pearl cord segment is drawn. Its Factory derives the description from where
 * the segment sits in the cord. create maps each PearlPosition to start and end pearls and marks
 * positions in the OUTSIDE set as outside the section. It copies the cancelled and dashed flags
 * straight through.
 */
package app.journey.pearlcord

/** What one segment view draws: pearls at its ends and the style of its line. */
data class PearlCordSegmentOptions(
    val startPearl: Pearl,
    val endPearl: Pearl,
    val outside: Boolean,
    val cancelled: Boolean,
    val dashed: Boolean,
) {
    enum class Pearl { NONE, SMALL, LARGE }

    class Factory {
        /**
         * The first pearl of a section is large, the stops between are small and the last one is
         * large again; outside the section the line is drawn in the secondary colour. A segment
         * with added stops or passages is dashed.
         */
        fun create(position: PearlPosition, cancelled: Boolean, hasNewStopsOrPassages: Boolean = false): PearlCordSegmentOptions {
            // The when is exhaustive over PearlPosition, so a new position fails to compile until
            // it gets pearls here. For example, LAST draws a small pearl at its start and a large
            // one at its end.
            val (start, end) = when (position) {
                PearlPosition.SINGLE -> Pearl.LARGE to Pearl.LARGE
                PearlPosition.FIRST -> Pearl.LARGE to Pearl.NONE
                PearlPosition.MIDDLE -> Pearl.SMALL to Pearl.NONE
                PearlPosition.LAST -> Pearl.SMALL to Pearl.LARGE
                PearlPosition.FIRST_AFTER_INSIDE -> Pearl.NONE to Pearl.NONE
                PearlPosition.FIRST_AFTER_INSIDE_AND_OUTSIDE_LAST -> Pearl.NONE to Pearl.SMALL
                PearlPosition.OUTSIDE_MIDDLE -> Pearl.SMALL to Pearl.NONE
                PearlPosition.OUTSIDE_LAST -> Pearl.SMALL to Pearl.SMALL
            }
            // SINGLE, FIRST, MIDDLE and LAST are not in the set, so they count as inside.
            val outside = position in OUTSIDE
            return PearlCordSegmentOptions(start, end, outside, cancelled, hasNewStopsOrPassages)
        }
    }

    companion object {
        private val OUTSIDE = setOf(
            PearlPosition.FIRST_AFTER_INSIDE,
            PearlPosition.FIRST_AFTER_INSIDE_AND_OUTSIDE_LAST,
            PearlPosition.OUTSIDE_MIDDLE,
            PearlPosition.OUTSIDE_LAST,
        )

        @JvmField
        val FACTORY: Factory = Factory()
    }
}
