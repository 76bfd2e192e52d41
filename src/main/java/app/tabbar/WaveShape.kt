/*
 * Shapes an animated bump in a path. updateWave blends five anchors by fraction, from a flat line
 * toward a curve 2 × radius deep, and bends the shape when a side nears a given boundary. drawWave
 * appends the result as cubic Bézier segments. Both calls share the stored points and flags, so
 * updateWave runs first each frame. At fraction 0, including before any update, drawWave adds only
 * a line to (midX, 0).
 */
package app.tabbar

import android.animation.ValueAnimator
import android.graphics.Path
import android.graphics.PointF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Class manages the waves fancy tab animation
 */
class WaveShape(
    val midX: Int,
    val midY: Int,
    waveRadius: Int
) {
    private val radius = waveRadius
    var animator: ValueAnimator? = null
    private var fraction = 0f
    private var leftPull = 0f
    private var rightPull = 0f
    /**
     * 0.5522848 is the usual cubic Bézier factor for a quarter circle, so handles of this length
     * round each bend; with radius 20 they are about 11 px long.
     */
    private val controlOffset = waveRadius * 0.5522848f
    private val extent = waveRadius * 2.0f
    private val halfPi = PI.toFloat() / 2.0f
    private var overshoot = false
    val startPoint = PointF(0f, 0f)
    val topCenter  = PointF(0f, 0f)
    val centerPoint  = PointF(0f, 0f)
    val bottomCenter  = PointF(0f, 0f)
    val endPoint  = PointF(0f, 0f)
    val leftCtrlA  = PointF(0f, 0f)
    val leftCtrlB  = PointF(0f, 0f)
    val rightCtrlA  = PointF(0f, 0f)
    val rightCtrlB  = PointF(0f, 0f)
    val rightCtrlC  = PointF(0f, 0f)
    val rightCtrlD  = PointF(0f, 0f)
    val bottomCtrlA  = PointF(0f, 0f)
    val bottomCtrlB  = PointF(0f, 0f)
    /**
     * Anchors of the flat line: x is midX plus −2, −1, 0, 1 and 2 radii, and y is 0; with midX 200
     * and radius 20, x runs 160, 180, 200, 220, 240.
     */
    private val basePoints = arrayOf(
        PointF(-2.0f, 0.0f),
        PointF(-1.0f, 0.0f),
        PointF(0.0f, 0.0f),
        PointF( 1.0f, 0.0f),
        PointF( 2.0f, 0.0f)
    ).let { inits ->
        Array(5) {
            PointF(midX + inits[it].x * radius, inits[it].y * radius)
        }
    }
    /**
     * Same x values as basePoints, so interpolation moves the anchors only in y, which grows to
     * radius, 2 × radius and radius; for radius 20 that is 40 px at the centre.
     */
    private val targetPoints = arrayOf(
        PointF(-2.0f, 0.0f),
        PointF(-1.0f, 1.0f),
        PointF(0.0f, 2.0f),
        PointF(1.0f, 1.0f),
        PointF(2.0f, 0.0f)
    ).let { inits ->
        Array(5) {
            PointF(midX + inits[it].x * radius, inits[it].y * radius)
        }
    }

    fun isOvershoot() = overshoot

    fun updateWave(fraction: Float, leftBoundaryForce: Float, leftBoundary: Int, rightBoundaryForce: Float, rightBoundary: Int) {
        leftPull = leftBoundaryForce
        rightPull = rightBoundaryForce
        this.fraction = fraction
        // Returning here keeps the points and overshoot from the previous call, and spares the
        // force / (force + fraction) terms below from 0/0 when both are zero.
        if (fraction == 0f) {
            return
        }

        // Base and target x are equal, so start and end stay at midX ∓ 2 × radius with y 0
        // whatever the fraction.
        with(startPoint) {
            x = (basePoints.first().x) + ((targetPoints.first().x) - (basePoints.first().x)) * fraction
            y = (basePoints.first().y)
        }
        with(endPoint) {
            x = (basePoints.last().x) + ((targetPoints.last().x) - (basePoints.last().x)) * fraction
            y = (basePoints.last().y)
        }

        // A zero boundary disables that side; with radius 20, midX 50 and leftBoundary 10,
        // startPoint.x 10 is below 10 + 40, so the shape overshoots.
        overshoot = leftBoundary != 0 && startPoint.x < leftBoundary + extent ||
                rightBoundary != 0 && endPoint.x > rightBoundary - extent

        centerPoint.x = basePoints[2].x
        if (overshoot) {
            // The centre moves only while a force exceeds fraction; with midX 60, leftBoundary 10,
            // radius 20, force 0.8 and fraction 0.5, it shifts left by 0.3 × 10 to 57.
            if (leftBoundaryForce > fraction) {
                centerPoint.x -= (leftBoundaryForce - fraction) * (basePoints[2].x - (leftBoundary + extent))
            }
            if (rightBoundaryForce > fraction) {
                centerPoint.x += (rightBoundaryForce - fraction) * (rightBoundary - extent - basePoints[2].x)
            }
        }
        centerPoint.y = basePoints[2].y + ((targetPoints[2].y) - (basePoints[2].y)) * fraction

        if (overshoot) {
            val offset1Y = leftBoundaryForce * extent
            val offset2Y = rightBoundaryForce * extent
            val offset1X = (basePoints[1].x) + ((targetPoints[1].x) - (basePoints[1].x)) * fraction
            // Blends the shoulder toward leftBoundary + radius with weight force / (force +
            // fraction); at force 0 it stays at midX − radius with y fraction × radius, matching
            // the non-overshoot branch.
            topCenter.x = offset1X - leftBoundaryForce / (leftBoundaryForce + fraction) * (offset1X - (leftBoundary + radius))
            topCenter.y = offset1Y + (centerPoint.y - offset1Y) * 0.5f
            val offset2X = (basePoints[3].x) + ((targetPoints[3].x) - (basePoints[3].x)) * fraction
            bottomCenter.x = offset2X - rightBoundaryForce / (rightBoundaryForce + fraction) * (offset2X - (rightBoundary - radius))
            bottomCenter.y = offset2Y + (centerPoint.y - offset2Y) * 0.5f
        } else {
            with(topCenter) {
                x = (basePoints[1].x) + ((targetPoints[1].x) - (basePoints[1].x)) * fraction
                y = (basePoints[1].y) + ((targetPoints[1].y) - (basePoints[1].y)) * fraction
            }
            with(bottomCenter) {
                x = (basePoints[3].x) + ((targetPoints[3].x) - (basePoints[3].x)) * fraction
                y = (basePoints[3].y) + ((targetPoints[3].y) - (basePoints[3].y)) * fraction
            }
        }
        leftCtrlA.x = startPoint.x + controlOffset
        leftCtrlA.y = startPoint.y
        bottomCtrlB.x = endPoint.x - controlOffset
        bottomCtrlB.y = endPoint.y
        rightCtrlB.x = centerPoint.x - controlOffset
        rightCtrlB.y = centerPoint.y
        rightCtrlC.x = centerPoint.x + controlOffset
        rightCtrlC.y = centerPoint.y
        if (overshoot) {

            // Angles for each shoulder's handles; fraction 0.5 with leftBoundaryForce 0.5 gives
            // fraction1 1, a cosine near 0, so the left shoulder handles nearly vanish.
            val fraction1 = 1.0f - (fraction - leftBoundaryForce)
            val fraction2 = 1.0f - (rightBoundaryForce - fraction)

            val normalX1 = cos(halfPi * fraction1)
            val normalY1 = sin(halfPi * fraction1)
            val normalX2 = cos(halfPi * fraction2)
            val normalY2 = sin(halfPi * fraction2)

            val ctrlOffsetX1 = controlOffset * abs(normalX1)
            val ctrlOffsetX2 = controlOffset * abs(normalX2)
            val normalControlOffsetX1 = normalX1 * ctrlOffsetX1
            val normalControlOffsetY1 = normalY1 * ctrlOffsetX1
            val normalControlOffsetX2 = normalX2 * ctrlOffsetX2
            val normalControlOffsetY2 = normalY2 * ctrlOffsetX2

            leftCtrlB.x = topCenter.x - normalControlOffsetY1
            leftCtrlB.y = topCenter.y - normalControlOffsetX1
            rightCtrlA.x = topCenter.x + normalControlOffsetY1
            rightCtrlA.y = topCenter.y + normalControlOffsetX1
            rightCtrlD.x = bottomCenter.x - normalControlOffsetY2
            rightCtrlD.y = bottomCenter.y - normalControlOffsetX2
            bottomCtrlA.x = bottomCenter.x + normalControlOffsetY2
            bottomCtrlA.y = bottomCenter.y + normalControlOffsetX2
        } else {
            // Handle length is controlOffset × |cos θ| with θ = π/2 × (1 − fraction). At fraction
            // 1 the shoulder handles lie along y at full length. At 0.5 they sit at 45° with about
            // 0.71 × controlOffset, and near 0 they shrink to nothing.
            val fraction = 1.0f - fraction
            val normalX = cos(halfPi * fraction)
            val normalY = sin(halfPi * fraction)
            val normalControlOffsetX = controlOffset * abs(normalX) * normalX
            val normalControlOffsetY = controlOffset * abs(normalX) * normalY

            leftCtrlB.x = topCenter.x - normalControlOffsetY
            leftCtrlB.y = topCenter.y - normalControlOffsetX
            rightCtrlA.x = topCenter.x + normalControlOffsetY
            rightCtrlA.y = topCenter.y + normalControlOffsetX
            rightCtrlD.x = bottomCenter.x - normalControlOffsetY
            rightCtrlD.y = bottomCenter.y + normalControlOffsetX
            bottomCtrlA.x = bottomCenter.x + normalControlOffsetY
            bottomCtrlA.y = bottomCenter.y - normalControlOffsetX
        }
    }

    /**
     * Continues from the path's current point, using the state left by the last updateWave call.
     */
    fun drawWave(wavePath: Path) {
        if (fraction == 0f) {
            wavePath.lineTo(midX.toFloat(), 0f)
            return
        }

        // Under overshoot with a nonzero pull, the outer segment on that side is left out. The
        // curve to centerPoint then starts at the path's existing current point, and the path ends
        // at bottomCenter.
        if (!overshoot || leftPull == 0f) {
            wavePath.lineTo(startPoint.x, startPoint.y)
            wavePath.cubicTo(
                leftCtrlA.x,
                leftCtrlA.y,
                leftCtrlB.x,
                leftCtrlB.y,
                topCenter.x,
                topCenter.y
            )
        }
        wavePath.cubicTo(
            rightCtrlA.x,
            rightCtrlA.y,
            rightCtrlB.x,
            rightCtrlB.y,
            centerPoint.x,
            centerPoint.y
        )
        wavePath.cubicTo(
            rightCtrlC.x,
            rightCtrlC.y,
            rightCtrlD.x,
            rightCtrlD.y,
            bottomCenter.x,
            bottomCenter.y
        )
        if (!overshoot || rightPull == 0f) {
            wavePath.cubicTo(
                bottomCtrlA.x,
                bottomCtrlA.y,
                bottomCtrlB.x,
                bottomCtrlB.y,
                endPoint.x,
                endPoint.y
            )
        }
    }
}
