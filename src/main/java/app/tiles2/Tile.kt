package app.tiles2

interface Tile {
    val label: String
    /**
     * TileFrame equality is decided only by this.
     */
    fun matches(tile: Tile): Boolean
}
