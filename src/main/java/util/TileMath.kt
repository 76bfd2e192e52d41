package util

import kotlin.math.roundToInt

/**
 * A position or span given in fractional cells (as a drag yields it), rounded to the nearest whole cell.
 */
fun Float.roundToCell(): Int = roundToInt()
