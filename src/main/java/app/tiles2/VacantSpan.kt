/*
 * Holds the row, column and spans of an unoccupied grid area.
 */
package app.tiles2

class VacantSpan(val row: Int, val column: Int, val rowSpan: Int, val columnSpan: Int)
