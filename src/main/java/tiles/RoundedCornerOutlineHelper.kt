/*
 * Rounds selected corners of a view, both in its drawing and in its outline. The constructor turns
 * the corner list and radius into an eight-value radii array. updateBounds builds two paths for
 * the current size: outlinePath, the rounded rectangle, and roundedPath, which outside edit mode
 * becomes the area outside that rectangle. drawRounded wraps the view's own drawing. Normally it
 * draws into a layer and erases the outside area with a DST_OUT paint; in edit mode it clips to
 * outlinePath instead. updateBounds has to run after every size change, before drawing or before
 * creating an outline provider.
 */
package tiles

import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import app.tiles2.TileFrame
import ch.ubique.sbb.lib.R

/**
 * By default all four corners are rounded, using the 16 dp dimension resource.
 */
open class RoundedCornerOutlineHelper(
    view: View,
    private val corners: List<OutlineCorner> =
        listOf(
            OutlineCorner.TOP_RIGHT,
            OutlineCorner.TOP_LEFT,
            OutlineCorner.BOTTOM_RIGHT,
            OutlineCorner.BOTTOM_LEFT
        ),
    private val radius: Float =
        view.context.resources.getDimensionPixelSize(R.dimen.tf2_dp16).toFloat()
) {

    private var radii: FloatArray? = null
    /**
     * Once edit mode sets this to false, nothing in this class sets it back to true.
     */
    private var useLayer = true
    private var bounds = RectF()
    /**
     * In edit mode roundedPath keeps the rounded rectangle. Otherwise it holds the mask region,
     * while outlinePath always holds the rounded rectangle.
     */
    private val roundedPath = Path()
    private val outlinePath = Path()

    init {
        updateRadii(view)
    }

    /**
     * With DST_OUT, the destination is cleared wherever this paint draws, in proportion to the
     * paint's alpha. White is fully opaque, so those pixels are removed completely.
     */
    private val cornerPaint: Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(view.context, android.R.color.white)
            // Make the parts we want to exclude transparent
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

    protected fun getRadii() = radii

    fun drawRounded(canvas: Canvas, draw: () -> Unit) =
        radii?.let {
            when {
                useLayer -> {
                    // The offscreen layer is limited to bounds, so the erase affects only the
                    // view's own content and not what lies behind it.
                    val stackIndex = canvas.saveLayer(bounds, null)
                    draw()
                    // Then we draw the rounded rect which does all the magic and
                    // removes what we don't want, i.e. everything outside the rounded rect.
                    canvas.drawPath(roundedPath, cornerPaint)
                    canvas.restoreToCount(stackIndex)
                }
                else -> {
                    // The try/finally restores the canvas even if draw throws.
                    val clipIndex = canvas.save()
                    try {
                        canvas.clipPath(outlinePath)
                        draw()
                    } finally {
                        canvas.restoreToCount(clipIndex)
                    }
                }
            }
        } ?: draw()

    fun updateBounds(width: Int, height: Int, inEditMode: Boolean) {
        bounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // Both paths are reset and rebuilt in place, so providers that already hold them see the
        // new shapes.
        radii?.let {
            roundedPath.reset()
            roundedPath.addRoundRect(bounds, it, Path.Direction.CCW)
            outlinePath.reset()
            // Copied before roundedPath is inverted, so outlinePath keeps the rounded rectangle.
            outlinePath.addPath(roundedPath)
            /**
             * A rect slightly bigger than the view. Outside edit mode the rounded path is
             * inverted against it and drawn as a mask; in edit mode clipping is used instead.
             */
            val r = RectF(-1f, -1f, bounds.width() + 1f, bounds.height() + 1f)
            val trianglePath = Path()
            trianglePath.addRect(r, Path.Direction.CW)
            if (inEditMode) {
                useLayer = false
            } else {
                // Keep only the part of trianglePath outside roundedPath
                roundedPath.op(trianglePath, Path.Op.REVERSE_DIFFERENCE)
            }
        }
    }

    /**
     * The provider keeps the current bounds object. updateBounds replaces bounds with a new RectF,
     * so a provider created earlier keeps using the old rectangle.
     */
    open fun createOutlineProvider(): ViewOutlineProvider =
        when (radii) {
            null -> RoundedOutlineProvider(null, bounds)
            else -> RoundedOutlineProvider(outlinePath, bounds)
        }

    /**
     * addRoundRect reads x,y radius pairs in the order top-left, top-right, bottom-right,
     * bottom-left. For example, corners [TOP_LEFT] with radius 16 give [16,16,0,0,0,0,0,0].
     */
    fun updateRadii(view: View) =
        floatArrayOf(
            if (corners.contains(OutlineCorner.TOP_LEFT)) radius else 0f,
            if (corners.contains(OutlineCorner.TOP_LEFT)) radius else 0f,
            if (corners.contains(OutlineCorner.TOP_RIGHT)) radius else 0f,
            if (corners.contains(OutlineCorner.TOP_RIGHT)) radius else 0f,
            if (corners.contains(OutlineCorner.BOTTOM_RIGHT)) radius else 0f,
            if (corners.contains(OutlineCorner.BOTTOM_RIGHT)) radius else 0f,
            if (corners.contains(OutlineCorner.BOTTOM_LEFT)) radius else 0f,
            if (corners.contains(OutlineCorner.BOTTOM_LEFT)) radius else 0f,
        )
            .also {
                radii = it
                // A view that is not laid out yet (width or height 0) leaves the paths for a later
                // updateBounds call.
                if (view.width != 0 && view.height != 0) {
                    updateBounds(view.width, view.height, view.isInEditMode)
                    view.invalidate()
                }
            }

    private class RoundedOutlineProvider(private val path: Path?, private val bounds: RectF) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            when {
                // outlinePath holds a rounded rectangle, which is convex, as setConvexPath
                // expects.
                path != null -> outline.setConvexPath(path)
                else -> {
                    val radiusBounds = Rect()
                    // roundOut expands the float bounds to the smallest enclosing integer
                    // rectangle.
                    bounds.roundOut(radiusBounds)
                    outline.setRect(radiusBounds)
                }
            }
        }
    }

    companion object {
        /**
         * Picks the corners where the tile touches the grid's outer edges. In a 2×2 grid, a 1×1
         * tile at row 0, column 1 gets only TOP_RIGHT, and a tile spanning the whole 2×2 grid gets
         * all four corners.
         */
        fun cornersForTileFrame(
            tileFrame: TileFrame,
            numberOfRows: Int,
            numberOfColumns: Int
        ): List<OutlineCorner> {
            val corners = arrayListOf<OutlineCorner>()

            if (tileFrame.row == 0 && tileFrame.column == 0) {
                corners.add(OutlineCorner.TOP_LEFT)
            }
            if (tileFrame.row == 0 && tileFrame.column + tileFrame.columnSpan == numberOfColumns) {
                corners.add(OutlineCorner.TOP_RIGHT)
            }
            if (tileFrame.row + tileFrame.rowSpan == numberOfRows && tileFrame.column == 0) {
                corners.add(OutlineCorner.BOTTOM_LEFT)
            }
            if (tileFrame.row + tileFrame.rowSpan == numberOfRows &&
                tileFrame.column + tileFrame.columnSpan == numberOfColumns
            ) {
                corners.add(OutlineCorner.BOTTOM_RIGHT)
            }

            return corners
        }
    }

    enum class OutlineCorner {
        TOP_RIGHT,
        TOP_LEFT,
        BOTTOM_RIGHT,
        BOTTOM_LEFT,
    }
}
