package app.tiles2

/**
 * Cells are indexed [column][row], and every cell a tile covers holds the same Placement object.
 */
class TileIndex<T>(private val columnCount: Int, private val rowCount: Int) {

    private inner class Placement(val column: Int, val row: Int, val columnSpan: Int, val rowSpan: Int, val value: T)

    private val cells: Array<Array<Placement?>> = Array(columnCount) { arrayOfNulls(rowCount) }

    /**
     * Greedy scan of one row: from each column it tries the widest empty span first and narrows
     * it. With a maximum of 3 where only column 2 is taken, column 0 yields a span of 2, column 2
     * is skipped, and the scan resumes at column 3.
     */
    private fun findVacantSpans(rowIndex: Int, maximumColumnSpan: Int): List<VacantSpan> {
        val spans = mutableListOf<VacantSpan>()
        var column = 0
        while (column < columnCount) {
            var columnSpan = maximumColumnSpan
            while (columnSpan >= 1) {
                if (isInBounds(rowIndex, column, 1, columnSpan) && valuesIn(rowIndex, column, 1, columnSpan).isEmpty()) {
                    spans.add(VacantSpan(rowIndex, column, 1, columnSpan))
                    break
                } else if (columnSpan > 1) {
                    columnSpan--
                } else {
                    break
                }
            }
            // After a span is found this jumps past it, and after an occupied cell it advances by
            // one.
            column += columnSpan
        }
        return spans
    }

    fun clear() {
        for (row in 0 until rowCount) {
            for (column in 0 until columnCount) {
                cells[column][row] = null
            }
        }
    }

    /**
     * Out-of-range coordinates give null, because cellAt uses getOrNull.
     */
    fun get(row: Int, column: Int): T? = valuesIn(row, column, 1, 1).firstOrNull()

    /**
     * Returns a unique set of all values in the indicated area.
     */
    fun valuesIn(row: Int, column: Int, rowSpan: Int, columnSpan: Int): List<T> = mutableSetOf<T>().apply {
        for (r in row until row + rowSpan) {
            for (c in column until column + columnSpan) {
                cellAt(c, r)?.let { add(it.value) }
            }
        }
    }.toList()

    fun spansByRow(maximumColumnSpan: Int): Map<Int, List<VacantSpan>> = HashMap<Int, List<VacantSpan>>().apply {
        for (rowIndex in 0 until rowCount) {
            put(rowIndex, findVacantSpans(rowIndex, maximumColumnSpan))
        }
    }

    fun values(): List<T> = HashSet<T>().apply {
        for (row in 0 until rowCount) {
            for (column in 0 until columnCount) {
                cellAt(column, row)?.let { add(it.value) }
            }
        }
    }.toList()

    /**
     * @throws [IllegalArgumentException] if any part of the area provided is out of bounds.
     */
    fun put(row: Int, column: Int, rowSpan: Int, columnSpan: Int, value: T) {
        // End bounds are exclusive: with rowCount 4, row 2 and rowSpan 2 fit, but row 3 and
        // rowSpan 2 do not.
        require(isInBounds(row, column, rowSpan, columnSpan)) {
            "Area (row=$row, column=$column, rowSpan=$rowSpan, columnSpan=$columnSpan) out of bounds $this"
        }
        // anything that overlaps with this tile should go, so we don't end up with two tiles on the same space.
        remove(row, column, rowSpan, columnSpan)
        // This placement will appear anywhere within this range that we need to look up quickly.
        val placement = Placement(column, row, columnSpan, rowSpan, value)
        for (c in placement.column until placement.column + placement.columnSpan) {
            for (r in placement.row until placement.row + placement.rowSpan) {
                cells[c][r] = placement
            }
        }
    }

    /**
     * Removes any values in the area.
     * @return A set of values removed.
     */
    fun remove(row: Int, column: Int, rowSpan: Int, columnSpan: Int): List<T> {
        // Clears the whole footprint of every tile touched, even cells outside the requested area.
        val set = HashSet<T>()
        for (c in column until column + columnSpan) {
            for (r in row until row + rowSpan) {
                val placement = cellAt(c, r) ?: continue
                set.add(placement.value)
                // remove all instances of this tile (eg: if there are multiple instances, remove them all too.)
                for (ic in placement.column until placement.column + placement.columnSpan) {
                    for (ir in placement.row until placement.row + placement.rowSpan) {
                        cells[ic][ir] = null
                    }
                }
            }
        }
        return set.toList()
    }

    /**
     * Compares by equals and clears every cell holding a matching value.
     */
    fun removeValue(value: T) {
        for (r in 0 until rowCount) {
            for (c in 0 until columnCount) {
                val placement = cellAt(c, r)
                if (placement?.value == value) {
                    // it's okay if this doesn't adjust for multiple instances of the same tile, since we're going through each cell anyway.
                    cells[c][r] = null
                }
            }
        }
    }

    private fun cellAt(column: Int, row: Int): Placement? = cells.getOrNull(column)?.getOrNull(row)

    /**
     * Negative spans are not rejected here.
     */
    fun isInBounds(row: Int, column: Int, rowSpan: Int, columnSpan: Int): Boolean = row >= 0 && rowCount >= (row + rowSpan) && column >= 0 && columnCount >= column + columnSpan

    override fun toString(): String {
        return "GridMap(numberOfColumns=$columnCount, numberOfRows=$rowCount)"
    }
}
