/*
 * Holds state between calls: addPoint grows the list during a gesture, and draw runs on every
 * frame with the fresh start and current points. reset must run before the next gesture, or the
 * new line passes through the old points.
 */
package connector

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/**
 * Paints the line a finger draws across the tile grid: from the touch-down point through every
 * held (via) point to the current point, with a dot at each end and at each held point.
 */
class ConnectorPainter(color: Int, thickness: Float, private val pointRadius: Float) {

    /**
     * Keeps the PointF objects exactly as passed, so changing one afterwards moves the drawn line.
     */
    private val points = mutableListOf<PointF>()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        strokeWidth = thickness
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val pointPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = color
        style = Paint.Style.FILL
    }

    /** Forgets the held points of the previous gesture. */
    fun reset() {
        points.clear()
    }

    fun addPoint(point: PointF) {
        points.add(point)
    }

    fun draw(canvas: Canvas, start: PointF, current: PointF) {
        val path = listOf(start) + points + current
        // Example: start A, held point B and current C draw A–B and B–C, then dots at A, B and C.
        // The dots come last so they sit over the line ends.
        path.zipWithNext { from, to -> canvas.drawLine(from.x, from.y, to.x, to.y, linePaint) }
        path.forEach { canvas.drawCircle(it.x, it.y, pointRadius, pointPaint) }
    }
}
