package app.tiles2

class TileFrame(
    val tile: Tile,
    val column: Int,
    val row: Int,
    val columnSpan: Int,
    val rowSpan: Int,
) {
    /**
     * Equality ignores position and span, so two frames of matching tiles are equal wherever they
     * sit.
     */
    override fun equals(other: Any?): Boolean = if (other is TileFrame) {
        tile.isSameTile(other.tile)
    } else {
        false
    }

    /**
     * Matching tiles are compared through isSameTile, so every frame shares one hash to stay
     * consistent with equals.
     */
    override fun hashCode(): Int = TileFrame::class.hashCode()

    override fun toString(): String {
        return "TileFrame(tile=$tile, column=$column, row=$row, columnSpan=$columnSpan, rowSpan=$rowSpan)"
    }
}
