/*
 * Interface for tiles with a string identifier and a sameness check.
 */
package app.tiles2

interface Tile {
    fun getIdentifier(): String
    fun isSameTile(tile: Tile): Boolean
}
