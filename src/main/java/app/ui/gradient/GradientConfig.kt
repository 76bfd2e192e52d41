/*
 * Describes a two-color linear gradient whose points are fractions of the target size, running
 * from top center to bottom center by default. DefaultGradientConfig goes from color 0 to the
 * scrim color. HashGradientConfig starts at the top-left origin and derives its end point and
 * color order from a string's hash.
 */
package app.ui.gradient

import android.graphics.PointF
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

sealed class GradientConfig constructor(
    private var startColor: Int,
    private var endColor: Int
) {

    // default: top to bottom
    private var startPoint = PointF(0.5f, 0.0f)

    private var endPoint = PointF(0.5f, 1.0f)

    open fun getStartColor(): Int {
        return startColor
    }

    open fun getEndColor(): Int {
        return endColor
    }

    fun getStartPoint(): PointF {
        return startPoint
    }

    fun getEndPoint(): PointF {
        return endPoint
    }

    fun setStartPoint(startPoint: PointF) {
        this.startPoint = startPoint
    }

    fun setEndPoint(endPoint: PointF) {
        this.endPoint = endPoint
    }

    class DefaultGradientConfig() : GradientConfig(0, GradientColors.getScrimColor())

    /*
     * Picks the gradient direction and color order from the hash of a string.
     */
    class HashGradientConfig(
        string: String,
        startColor: Int,
        endColor: Int
    ) : GradientConfig(startColor, endColor) {

        private var seedStartColor: Int = startColor
        private var seedEndColor: Int = endColor

        /**
         * Runs after seedStartColor and seedEndColor are initialized, which the overridden color
         * getters read. Placed above those fields, it would see them still 0.
         */
        init {
            setStartPoint(PointF())

            val positiveHashCode = abs(string.hashCode())

            // produces an angle in range [0, 90)
            val angle = positiveHashCode % 9000 / 100f
            val radAngle = angle * Math.PI.toFloat() / 180f

            // scale factor to spread the gradient over the diagonal
            val scaleFactor = sqrt(2f)

            // cosinus/sinus with scaling
            val offsetX = min(1f, cos(radAngle) * scaleFactor)
            // Example: hash 12345 gives an angle of 33.45°. Cos times √2 ≈ 1.18 clamps to 1, and
            // sin times √2 ≈ 0.78, so the end point is (1, 0.78). The odd hash keeps the color
            // order. At 45° both values reach 1, the bottom-right corner.
            val offsetY = min(1f, sin(radAngle) * scaleFactor)
            setEndPoint(PointF(offsetX, offsetY))

            // lets introduce some mixture :-)
            if (positiveHashCode % 2 == 0) {
                val tmpStartColor = getStartColor()

                setSeedStartColor(getEndColor())
                setSeedEndColor(tmpStartColor)
            }
        }

        override fun getStartColor(): Int {
            return seedStartColor
        }

        override fun getEndColor(): Int {
            return seedEndColor
        }

        fun setSeedStartColor(color: Int) {
            seedStartColor = color
        }

        fun setSeedEndColor(color: Int) {
            seedEndColor = color
        }
    }
}
