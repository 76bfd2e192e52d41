/*
 * Maps a map zoom level to a station set, where each small variant sends its parent as the server
 * value but asks for small icons.
 */
package app.map2

enum class MapStationType(private val parent: MapStationType? = null) {
    MAINSTATIONS,
    MAINSTATIONS_SMALL(MAINSTATIONS),
    TRAINSTATIONS,
    TRAINSTATIONS_SMALL(TRAINSTATIONS),
    ALL,
    ALL_SMALL(ALL);

    val serverValue: MapStationType get() = parent ?: this
    val useSmallIcons: Boolean get() = parent != null

    companion object {
        /**
         * The first matching bound wins: zoom 12.0 gives TRAINSTATIONS, 13.5 gives ALL_SMALL, and
         * 14.0 or more gives ALL.
         */
        fun forZoomLevel(zoomLevel: Double): MapStationType = when {
            zoomLevel < 9.5 -> MAINSTATIONS_SMALL
            zoomLevel < 11.0 -> TRAINSTATIONS_SMALL
            zoomLevel < 13.0 -> TRAINSTATIONS
            zoomLevel < 14.0 -> ALL_SMALL
            else -> ALL
        }
    }
}
