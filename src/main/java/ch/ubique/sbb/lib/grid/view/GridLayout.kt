/*
 * Lays out child tile views on a grid of rowCount by columnCount equal cells separated by
 * gridPadding and framed by outer padding. onMeasure derives rowHeight and columnWidth from the
 * measured size and then measures each child exactly from its LayoutParams spans, while onLayout
 * places it at its cell origin. Subclasses change content through insertChild, moveChild and
 * removeChild, keyed by TileFrame, with optional scale, move and fade animations. A move animates
 * size through the override fields of LayoutParams, which the reset listener clears when the
 * animation ends or is cancelled. rowHeight and columnWidth hold usable values only after a
 * measure pass.
 */
package ch.ubique.sbb.lib.grid.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.core.view.ViewCompat
import androidx.core.view.children
import app.tiles.Tile as AndroidTile
import app.ui.support.overlaps
import app.tiles2.Tile
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import ch.ubique.sbb.lib.R
import kotlin.math.roundToInt

abstract class GridLayout : ViewGroup {

    /**
     * Setting a count requests layout so the next onMeasure recomputes cell sizes; onMeasure
     * divides by the count, so it is expected to be at least 1.
     */
    var rowCount = 1
        set(value) {
            field = value
            this.requestLayout()
        }

    var columnCount = 1
        set(value) {
            field = value
            requestLayout()
        }

    private val animationDuration = context.resources.getInteger(R.integer.tf2_duration_medium).toLong()
    private val interpolator = DecelerateInterpolator()
    private val gridPadding = context.resources.getDimensionPixelSize(R.dimen.tf2_grid_padding)
    private val outerHorizontalPadding = context.resources.getDimensionPixelSize(R.dimen.tf2_dp8)
    private val outerVerticalPadding = context.resources.getDimensionPixelSize(R.dimen.tf2_dp8)
    private val touchPointSize = context.resources.getDimensionPixelSize(R.dimen.tf2_touch_point_size)
    /**
     * A selected child grows by touchPointSize and shifts up and left by half of it, so it stays
     * centred on its cell.
     */
    private val selectedOffset = touchPointSize / 2

    /**
     * Written by onMeasure and read by all the position and span helpers below.
     */
    var rowHeight = 0f
    var columnWidth = 0f
    /**
     * Scaled touch slop in pixels, exposed to subclasses.
     */
    protected val moveThreshold = ViewConfiguration.get(context).scaledTouchSlop

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /**
     * Scale is zeroed before addView so the child never draws at full size before the animation
     * starts.
     */
    private fun addWithScaleAnimation(view: View) {
        val xAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f)
        val yAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f)
        view.scaleX = 0f
        view.scaleY = 0f

        addView(view)

        val animatorSet = AnimatorSet().apply {
            duration = animationDuration / 2
            interpolator = this@GridLayout.interpolator
            playTogether(xAnimator, yAnimator)
        }

        animatorSet.start()
    }

    /**
     * The view is removed on either end or cancel, so it leaves the hierarchy even if the
     * animation is interrupted.
     */
    private fun fadeOutAndRemove(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", view.alpha, 0f)
        (view as TileView).clearTileFrame()

        val animatorSet = AnimatorSet().apply {
            duration = animationDuration / 2
            interpolator = this@GridLayout.interpolator
            play(animator)
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) = removeView(view)
                override fun onAnimationCancel(animation: Animator) = removeView(view)
                override fun onAnimationStart(animation: Animator) = Unit
            })
        }

        animatorSet.start()
    }

    /**
     * Binds the new frame right away, then animates the view from its old on-screen position and
     * size to the new cell.
     */
    protected fun animateMove(view: View, tileFrame: TileFrame) {
        val isSelected = view.isSelected
        // Size deltas are the target span size minus the current size, later scaled by the
        // animated fraction.
        var newWidth = getColumnSpanWidth(tileFrame.columnSpan) - view.width
        var newHeight = getRowSpanHeight(tileFrame.rowSpan) - view.height

        // compensate for selected offset:
        var compensateX = getColumnX(tileFrame.column)
        var compensateY = getRowY(tileFrame.row)

        // A selected view targets a rect enlarged by touchPointSize and moved up and left by
        // selectedOffset, the same rect that onMeasure and onLayout give it.
        if (isSelected) {
            newWidth = newWidth + touchPointSize
            newHeight = newHeight + touchPointSize
            compensateX -= selectedOffset
            compensateY -= selectedOffset
        }

        val oldWidth = view.width
        val oldHeight = view.height
        // The start translation is the old position minus the new target, so animating it to 0
        // slides the view in from where it was; for example, moving from x 236 to target 16 starts
        // translationX at 220.
        val translationX = -(compensateX - view.getX())
        val translationY = -(compensateY - view.getY())

        (view as TileView).bindTileFrame(tileFrame, oldWidth, oldHeight)

        val tX = ObjectAnimator.ofFloat(view, "translationX", translationX, 0f)
        val tY = ObjectAnimator.ofFloat(view, "translationY", translationY, 0f)
        // Each frame writes the interpolated size into the override fields and reassigns
        // layoutParams so the view is measured again at that size.
        val vA = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                val adaptedWidth = oldWidth + newWidth * (it.animatedValue as Float)
                val adaptedHeight = oldHeight + newHeight * (it.animatedValue as Float)
                val views = view.layoutParams as LayoutParams

                views.overrideWidth = adaptedWidth.roundToInt()
                views.overrideHeight = adaptedHeight.roundToInt()

                view.layoutParams = views
            }
        }

        AnimatorSet().apply {
            duration = animationDuration / 2
            interpolator = this@GridLayout.interpolator
            playTogether(tX, tY, vA)
            // Clears the overrides afterwards so measurement falls back to span sizes.
            addListener(LayoutParamsResetListener(view))
        }.start()
    }

    /**
     * Open so subclasses can change the outer margin; onMeasure and the position helpers both read
     * it, keeping sizes and positions consistent.
     */
    protected open fun getOuterHorizontalGridPadding(): Int {
        return outerHorizontalPadding
    }


    protected open fun getOuterVerticalGridPadding(): Int {
        return outerVerticalPadding
    }

    /**
     * For example, with columnWidth 100, gridPadding 10 and outer padding 16, column 2 starts at
     * 200 + 20 + 16 = 236.
     */
    fun getColumnX(colIndex: Int): Float {
        return colIndex * columnWidth + colIndex * gridPadding + getOuterHorizontalGridPadding()
    }

    fun getRowY(rowIndex: Int) = rowIndex * rowHeight + rowIndex * gridPadding + getOuterVerticalGridPadding()

    /**
     * Spans include the gaps between covered cells but not a trailing one; a span of 2 with width
     * 100 and padding 10 gives 210.
     */
    fun getColumnSpanWidth(colSpan: Int) = (colSpan * columnWidth + (colSpan - 1) * gridPadding)

    fun getRowSpanHeight(rowSpan: Int) = rowSpan * rowHeight + (rowSpan - 1) * gridPadding

    protected fun getTileAt(grid: TileGrid, point: PointF): Tile? {
        val tileFrame = pointToTileFrame(grid, point)
        return tileFrame?.tile
    }

    /**
     * Maps a point by proportion of the whole view size with integer division; for example, 4
     * columns, x 350 and width 1000 give 1400 / 1000 = column 1.
     */
    protected fun pointToTileFrame(grid: TileGrid, point: PointF): TileFrame? {
        val col = (columnCount * point.x.toInt() / width)
        val row = (rowCount * point.y.toInt() / height)
        return grid.getTileAt(col, row)
    }

    /**
     * Returns the first child whose frame overlaps the given one, skipping children without a
     * frame; a null frame gives null.
     */
    fun findViewByTileFrame(tileFrame: TileFrame?): View? {
        tileFrame ?: return null
        for (child in children) {
            val tile = (child as TileView).tileFrame ?: continue
            if (tile.overlaps(tileFrame))
                return child
        }
        return null
    }

    protected fun insertChild(tileFrame: TileFrame, animate: Boolean = true) {
        // The tile must also be the Tile type from app.tiles, which creates the child view for
        // this frame.
        val tile = tileFrame.tile as AndroidTile
        val view = tile.createView(context, tileFrame)
        if (animate)
            addWithScaleAnimation(view)
        else
            addView(view)
    }

    /**
     * Does nothing when no child overlaps the old frame; without animation the new frame is bound
     * at once.
     */
    protected fun moveChild(oldTileFrame: TileFrame, newTileFrame: TileFrame, animate: Boolean = true) {
        val view = findViewByTileFrame(oldTileFrame) ?: return
        if (animate) {
            animateMove(view, newTileFrame)
        } else {
            (view as TileView).bindTileFrame(newTileFrame)
        }
    }

    protected fun removeChild(tileFrame: TileFrame, animate: Boolean = true) {
        val view = findViewByTileFrame(tileFrame) ?: return
        if (animate) {
            fadeOutAndRemove(view)
        } else {
            removeView(view)
        }
    }

    /**
     * Children are placed at their cell origin using the measured size, which already contains any
     * selection enlargement or animation override.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (child in children) {
            val layoutParams = child.layoutParams as LayoutParams
            val selectedOffset = if (child.isSelected()) this.selectedOffset else 0
            val y0 = getRowY(layoutParams.rowIndex) - selectedOffset
            val y1 = y0 + child.measuredHeight
            val x0 = getColumnX(layoutParams.colIndex) - selectedOffset
            val x1 = x0 + child.measuredWidth
            child.layout(x0.roundToInt(),
                    y0.roundToInt(),
                    x1.roundToInt(),
                    y1.roundToInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // For example, a measured height of 1000 with grid padding 10, outer padding 16 and 4 rows
        // gives (1000 - 30 - 32) / 4 = 234.5.
        rowHeight = (this.measuredHeight - gridPadding * (rowCount - 1) -
                getOuterVerticalGridPadding() * 2).toFloat() / rowCount
        columnWidth = (this.measuredWidth - gridPadding * (columnCount - 1) -
                getOuterHorizontalGridPadding() * 2).toFloat() / columnCount

        children
                .forEach {
                    val layoutParams = it.layoutParams as LayoutParams
                    val selectOffset = if (it.isSelected) touchPointSize else 0

                    // An override set during a move animation takes precedence over the span size;
                    // otherwise the span size is rounded and enlarged when the child is selected.
                    val width = layoutParams.overrideWidth ?:
                    (getColumnSpanWidth(layoutParams.colSpan)
                            .roundToInt() + selectOffset)
                    val height = layoutParams.overrideHeight ?:
                    (getRowSpanHeight(layoutParams.rowSpan)
                            .roundToInt() + selectOffset)

                    val wMS = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    val hMS = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)

                    it.measure(wMS, hMS)
                }
    }

    /**
     * The base width and height are 0 and unused here, because measurement relies on the spans and
     * override fields.
     */
    class LayoutParams(val colIndex: Int, val colSpan: Int,
                       val rowIndex: Int, val rowSpan: Int,
                       var overrideWidth: Int? = null,
                       var overrideHeight: Int? = null)
        : ViewGroup.LayoutParams(0, 0) {

        /**
         * Compares all six fields, including the mutable overrides, so equality can change while
         * an animation runs.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LayoutParams) return false

            if (colIndex != other.colIndex) return false
            if (colSpan != other.colSpan) return false
            if (rowIndex != other.rowIndex) return false
            if (rowSpan != other.rowSpan) return false
            if (overrideWidth != other.overrideWidth) return false
            if (overrideHeight != other.overrideHeight) return false

            return true
        }

        override fun hashCode(): Int {
            var result = colIndex
            result = 31 * result + colSpan
            result = 31 * result + rowIndex
            result = 31 * result + rowSpan
            result = 31 * result + (overrideWidth?.hashCode() ?: 0)
            result = 31 * result + (overrideHeight?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "LayoutParams(colIndex=$colIndex, colSpan=$colSpan, rowIndex=$rowIndex, rowSpan=$rowSpan, overrideWidth=$overrideWidth, overrideHeight=$overrideHeight)"
        }
    }

    /**
     * Resets only the override fields and does not request layout itself; the next measure pass
     * then uses the plain span sizes.
     */
    private class LayoutParamsResetListener(private val view: View) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            val views = view.layoutParams as LayoutParams
            views.overrideWidth = null
            views.overrideHeight = null
        }

        override fun onAnimationCancel(animation: Animator) {
            val views = view.layoutParams as LayoutParams
            views.overrideWidth = null
            views.overrideHeight = null
        }
        override fun onAnimationStart(animation: Animator) {}
    }

    // Clears the system gesture exclusion rects of this view.
    fun applyOutlineProvider() {
        ViewCompat.setSystemGestureExclusionRects(this, emptyList())
    }
}
