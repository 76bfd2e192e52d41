/*
 * Euclidean distance between two points; for example, (0,0) to (3,4) gives 5.
 */
package app.ui.support

import android.graphics.PointF
import kotlin.math.sqrt

fun PointF.distance(point: PointF): Float {
    val deltaX = (point.x - x)
    val deltaY = (point.y - y)
    return sqrt(deltaX * deltaX + deltaY * deltaY)
}
