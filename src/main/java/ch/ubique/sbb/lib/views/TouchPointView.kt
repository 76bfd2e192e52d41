/*
 * Acts as a drag point on one edge of a UserTileView inside an EditVellanixGridLayout and resizes
 * that tile toward the edge. The edge is parsed from the view's tag. On down, the view records the
 * start size and derives a minimum size and a maximum growth from the grid's row and column spans.
 * On move, it writes override width and height into the tile's GridLayout.LayoutParams, shifts the
 * tile for the top and left edges, and calls resizeSelectedTile. On up or cancel, it calls
 * commitTile. setParentGridLayout must be called before the first touch.
 */
package ch.ubique.sbb.lib.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.grid.view.GridLayout
import ch.ubique.sbb.lib.grid.view.UserTileView
import kotlin.math.roundToInt

internal class TouchPointView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    enum class Edge {
        TOP, RIGHT, BOTTOM, LEFT
    }

    private lateinit var parentView: UserTileView
    private var dragging = false
    private var startRawY = 0f
    private var startRawX = 0f
    private var startHeight = 0f
    private var startWidth = 0f
    /**
     * This property is lateinit and is set only through setParentGridLayout. A touch before that
     * call throws.
     */
    private lateinit var parentGridLayout: EditVellanixGridLayout
    private var minY = 0f
    private var minX = 0f
    /**
     * The largest amount the tile may grow past its start size toward its edge. It is computed on
     * each down from the grid cells between the tile and that side of the grid, plus half a
     * border.
     */
    private var maxOffset = 0f

    private val touchPointSize: Int =
            context.resources.getDimensionPixelSize(R.dimen.tf2_touch_point_size)
    private val borderSize: Int =
            context.resources.getDimensionPixelSize(R.dimen.tf2_touch_border_size)

    private val edge: Edge

    init {
        background = ContextCompat.getDrawable(context, R.drawable.tf2_bg_select_touchpoint)
        val tag = this.tag as String
        // The tag must be a String naming an edge in any letter case, such as "left". A missing
        // tag or an unknown name throws while the view is being constructed.
        edge = Edge.valueOf(tag.uppercase())
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        return true
    }

    private fun handleTouch(event: MotionEvent) {
        val pointers = event.pointerCount
        if (pointers > 1) {
            // Ignore multi-finger movements
            return
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (dragging) {
                    return
                }
                // If the tile has no frame, the handler returns before dragging is set, so the
                // moves that follow are ignored.
                val frame = parentView.tileFrame ?: return
                dragging = true
                startRawY = event.rawY
                startRawX = event.rawX
                startHeight = parentView.height.toFloat()
                startWidth = parentView.width.toFloat()

                // The smallest allowed size is one row height or one column width, plus the touch
                // point size.
                minY = (parentGridLayout.rowHeight + touchPointSize).toFloat()
                minX = (parentGridLayout.columnWidth + touchPointSize).toFloat()
                maxOffset = when (edge) {
                    Edge.TOP -> parentGridLayout.getRowSpanHeight(frame.row) + 0.5f * borderSize
                    Edge.RIGHT -> parentGridLayout.getColumnSpanWidth(parentGridLayout.tileGrid.columns - frame.column - frame.columnSpan) + 0.5f * borderSize
                    // The span call receives the number of rows below the tile. For example, with
                    // 6 rows, frame.row 2 and rowSpan 2, the count is 6 - 2 - 2 = 2.
                    Edge.BOTTOM -> parentGridLayout.getRowSpanHeight(parentGridLayout.tileGrid.rows - frame.row - frame.rowSpan) + 0.5f * borderSize
                    Edge.LEFT -> parentGridLayout.getColumnSpanWidth(frame.column) + 0.5f * borderSize
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                // The tile is committed on both up and cancel, so an interrupted gesture still
                // stores the current size.
                parentGridLayout.commitTile(parentView, true)
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    return
                }
                var yDelta = event.rawY - startRawY
                var xDelta = event.rawX - startRawX
                var newHeight = startHeight
                var newWidth = startWidth
                when (edge) {
                    Edge.TOP -> {
                        // For example, take startHeight 300, minY 150 and maxOffset 100. A finger
                        // that moves down 200 px gives yDelta 150 and height 150. A finger that
                        // moves up 180 px gives yDelta -100 and height 400. In both cases top plus
                        // translationY plus height still equals the original bottom.
                        newHeight -= yDelta
                        if (newHeight < minY) {
                            yDelta = startHeight - minY
                            newHeight = minY
                        } else if (-yDelta > maxOffset) {
                            yDelta = -maxOffset
                            newHeight = startHeight + maxOffset
                        }
                        // Shift the tile so that it grows upwards
                        parentView.translationY = yDelta
                    }
                    Edge.RIGHT -> {
                        // The right edge moves while the left edge stays where it is, so no
                        // translation is needed and xDelta is used only for the limit check.
                        newWidth += xDelta
                        if (newWidth < minX) {
                            newWidth = minX
                        } else if (xDelta > maxOffset) {
                            newWidth = startWidth + maxOffset
                        }
                    }
                    Edge.BOTTOM -> {
                        newHeight += yDelta
                        if (newHeight < minY) {
                            newHeight = minY
                        } else if (yDelta > maxOffset) {
                            newHeight = startHeight + maxOffset
                        }
                    }
                    Edge.LEFT -> {
                        // This branch mirrors the TOP case on the x axis. xDelta is clamped the
                        // same way, so the right edge stays fixed.
                        newWidth -= xDelta
                        if (newWidth < minX) {
                            xDelta = startWidth - minX
                            newWidth = minX
                        } else if (-xDelta > maxOffset) {
                            xDelta = -maxOffset
                            newWidth = startWidth + maxOffset
                        }
                        // Shift the tile so that it grows to the left
                        parentView.translationX = xDelta
                    }
                }
                // Both overrides are written on every move, so the axis that is not being dragged
                // keeps its start size. The cast throws if the parent's params are not of type
                // GridLayout.LayoutParams.
                parentView.layoutParams = (parentView.layoutParams as GridLayout.LayoutParams).apply {
                    overrideHeight = newHeight.roundToInt()
                    overrideWidth = newWidth.roundToInt()
                }
                parentGridLayout.resizeSelectedTile(edge)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // In the layout preview, the parent is neither cast nor stored.
        if (isInEditMode) return

        // This cast throws if the view is placed in anything other than a UserTileView.
        val parent = parent as UserTileView
        parentView = parent
    }

    fun setParentGridLayout(parentGridLayout: EditVellanixGridLayout) {
        this.parentGridLayout = parentGridLayout
    }
}
