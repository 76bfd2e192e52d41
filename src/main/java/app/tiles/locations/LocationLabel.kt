/*
 * Lets a tile location supply a title of its own for display.
 */
package app.tiles.locations

/**
 * A tile location that shows a title of its own (see TileLocation.UserLocation).
 */
interface LocationLabel {
    val displayTitle: String
}
