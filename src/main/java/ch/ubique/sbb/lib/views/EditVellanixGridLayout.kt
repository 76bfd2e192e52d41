/*
 * Editable tile grid where touches select a user tile, drag it, and commit it to the grid model,
 * while edge handles call resizeSelectedTile. The tileGrid model receives every move and resize.
 * preprocessedTileGrid holds the frames the child views currently show. updateGrid diffs these
 * two, applyGridDiff removes, moves and inserts child views to match, and then the displayed
 * frames are replaced by the new ones. A gesture runs as down (select), move (drag), then up or
 * cancel (commit and reset), and the Listener hears about selection changes, commits and applied
 * diffs.
 */
package ch.ubique.sbb.lib.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.view.ViewCompat
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.grid.view.GridLayout
import ch.ubique.sbb.lib.grid.view.UserTileView
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import tiles.TileFrameDiff
import app.tiles.DefaultTile
import app.tiles.UserTile
import app.ui.support.toTiles
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class EditVellanixGridLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : GridLayout(context, attributeSet, defStyleAttr) {

    /**
     * Half the height of the system-gesture exclusion band that onLayout places around the
     * selected tile's vertical center.
     */
    private val touchPointSize2 = context.resources.getDimensionPixelSize(R.dimen.tf2_touch_point_size)

    /**
     * Must be set through the tileGrid setter before any touch or updateGrid, or reading this
     * lateinit property throws.
     */
    lateinit var preprocessedTileGrid: TileGrid

    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Replacing the model rebuilds every child view from scratch and stores a copy of its frames
     * as the baseline for later diffs.
     */
    var tileGrid = TileGrid(0, 0)
        set(value) {
            field = value
            rowCount = value.rows
            columnCount = value.columns
            val ptg = TileGrid(columnCount, rowCount)
            ptg.setTiles(value.toTiles())
            removeAllViews()
            for (tileInfo in ptg.tiles) {
                insertChild(tileInfo, false)
            }
            preprocessedTileGrid = ptg
        }

    /**
     * Called on a tap, with no move, that lands on a DefaultTile frame; by default it does
     * nothing.
     */
    var tileFrameClickListener: (TileFrame) -> Unit = { _ -> }

    /**
     * These are reported to GridLayout as outer padding and subtracted in the pixel-to-grid
     * conversions; nothing here changes them from zero.
     */
    private var outerHorizontalPadding2 = 0
    private var outerVerticalPadding2 = 0

    override fun getOuterHorizontalGridPadding(): Int = outerHorizontalPadding2

    override fun getOuterVerticalGridPadding(): Int = outerVerticalPadding2

    private val userState = UserState()

    /**
     * State for one touch sequence; reset leaves selectedUserTileView alone, so a selection
     * outlives the gesture that made it.
     */
    private data class UserState(
        var touchDown: PointF = PointF(),
        var touchCurrent: PointF = PointF(),
        var isMove: Boolean = false,
        var selectedUserTileView: UserTileView? = null,
        var downOnUserTileView: Boolean = false,
        var newSelectedUserTileView: Boolean = false,
    ) {
        fun reset() {
            isMove = false
            touchDown = PointF()
            touchCurrent = PointF()
            downOnUserTileView = false
            newSelectedUserTileView = false
        }
    }

    /**
     * One reused Rect inside a list, handed to setSystemGestureExclusionRects on each layout pass.
     */
    private val drawingRects = listOf(Rect())

    /**
     * newSelectedUserTileView is true when nothing was selected or a different view is hit, so on
     * ACTION_UP a plain tap on the already selected tile deselects it; snapshots are enabled in
     * either case.
     */
    private fun selectTile(tileView: UserTileView) {
        userState.newSelectedUserTileView =
            userState.selectedUserTileView == null || tileView !== userState.selectedUserTileView
        if (userState.newSelectedUserTileView) {
            clearSelection(silent = true)
            tileView.select()
            userState.selectedUserTileView = tileView
            listener?.onSelectedTileFrameChanged(tileView.tileFrame)
        }
        tileGrid.snapshotEnabled = true
    }

    /**
     * Diffs the displayed frames against the model; only a non-empty diff touches views, and the
     * displayed frames then adopt diff.newFrames so the next diff starts from what is shown.
     */
    private fun updateGrid(keepSelection: Boolean) {
        val diff = TileFrameDiff(preprocessedTileGrid.tiles, tileGrid.toTiles())
        if (!diff.isEmpty()) {
            applyGridDiff(diff = diff, keepSelection = keepSelection)
            preprocessedTileGrid.setTiles(diff.newFrames)
        }
    }

    /**
     * Clamps before rounding: with columnWidth 100, 4 columns and span 2, x 250 gives 2.5 then min
     * 2.0, so 2; x 330 gives 3.3 then 2; x -40 gives -0.4 then 0.
     */
    private fun clampTileOrigin(x: Float, y: Float, tileInfo: TileFrame): Point {
        val newGX =
            max(min((x - getOuterHorizontalGridPadding()) / columnWidth, columnCount.toFloat() - tileInfo.columnSpan), 0f)
        val newGY =
            max(min((y - getOuterVerticalGridPadding()) / rowHeight, rowCount.toFloat() - tileInfo.rowSpan), 0f)
        return Point(newGX.roundToInt(), newGY.roundToInt())
    }

    /**
     * Not clamped: with columnWidth 100, x 149 maps to column 1 and x 150 to column 2, since
     * roundToInt rounds halves up.
     */
    private fun pixelToGridPoint(x: Float, y: Float): Point {
        val gx = (x - getOuterHorizontalGridPadding()) / columnWidth
        val gy = (y - getOuterVerticalGridPadding()) / rowHeight
        return Point(gx.roundToInt(), gy.roundToInt())
    }

    private fun handleTouch(ev: MotionEvent) {
        // don't handle if there is more than 1 finger
        if (ev.pointerCount > 1) {
            // Multi-touch events are dropped without touching userState.
            return
        }
        val x = ev.x
        val y = ev.y
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                userState.touchDown.set(x, y)
                userState.touchCurrent.set(x, y)
                // Hit testing uses the displayed frames, and only UserTile frames with a matching
                // view become selected.
                val userTileFrame: TileFrame? = pointToTileFrame(preprocessedTileGrid, userState.touchDown)
                if (userTileFrame != null && userTileFrame.tile is UserTile) {
                    findViewByTileFrame(userTileFrame)?.let { tileView ->
                        userState.downOnUserTileView = true
                        selectTile(tileView as UserTileView)
                    }
                }
            }
            MotionEvent.ACTION_UP -> {
                userState.touchCurrent.set(x, y)
                // Captured before clearSelection can null the selection, so a tile that a tap
                // deselects is still committed.
                val tileViewToCommit = userState.selectedUserTileView
                if (!userState.isMove) {
                    if (userState.downOnUserTileView) {
                        if (!userState.newSelectedUserTileView) {
                            clearSelection(silent = false)
                        }
                    } else {
                        // A tap off any user tile clears the selection and reports DefaultTile
                        // frames to tileFrameClickListener.
                        clearSelection(silent = false)
                        val frame: TileFrame? = pointToTileFrame(preprocessedTileGrid, userState.touchDown)
                        if (frame != null && frame.tile is DefaultTile) {
                            tileFrameClickListener(frame)
                        }
                    }
                }
                commitTile(tileViewToCommit, animate = userState.isMove)
                userState.reset()
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel commits the tile like ACTION_UP but skips tap and click handling.
                commitTile(userState.selectedUserTileView, animate = userState.isMove)
                userState.reset()
            }
            MotionEvent.ACTION_MOVE -> {
                userState.touchCurrent.set(x, y)
                if (!userState.isMove) {
                    // Once set, this stays true until reset; for example dx 3 and dy 4 give a
                    // distance of 5 px, compared with moveThreshold.
                    userState.isMove = hypot(userState.touchCurrent.x - userState.touchDown.x, userState.touchCurrent.y - userState.touchDown.y) > moveThreshold
                }
                if (userState.downOnUserTileView) {
                    // Dragging follows every move, even before the move threshold is crossed.
                    dragSelectedTile()
                }
            }
        }
    }

    /**
     * The view's translation follows the finger delta, and because tileView.x includes that
     * translation, the clamped grid origin follows too. The model moves and neighbours are
     * rearranged while the selected view itself is left alone (keepSelection).
     */
    private fun dragSelectedTile() {
        val tileView = userState.selectedUserTileView ?: return
        val tileInfo = tileView.tileFrame ?: return
        tileView.translationX = userState.touchCurrent.x - userState.touchDown.x
        tileView.translationY = userState.touchCurrent.y - userState.touchDown.y
        val clampedOrigin = clampTileOrigin(tileView.x, tileView.y, tileInfo)
        val tile = tileGrid.findTile(tileInfo.tile) ?: return
        tileGrid.moveTo(tile, clampedOrigin.x.toFloat(), clampedOrigin.y.toFloat())
        updateGrid(keepSelection = true)
    }

    /**
     * TOP and LEFT both sample the tile's top-left corner, RIGHT the top-right and BOTTOM the
     * bottom-left. For a tile at row 2 with rowSpan 3 and a TOP point at row 1, newY is 1 and
     * newHeight is 3 - (1 - 2) = 4. For column 1 and a RIGHT point at column 4, newWidth is 3.
     * Views update only when moveAndResize returns true.
     */
    internal fun resizeSelectedTile(side: TouchPointView.Edge) {
        val tileView = userState.selectedUserTileView ?: return
        val tileInfo = tileView.tileFrame ?: return
        var pixelX = 0f
        var pixelY = 0f
        when (side) {
            TouchPointView.Edge.TOP -> {
                pixelX = tileView.x
                pixelY = tileView.y
            }
            TouchPointView.Edge.RIGHT -> {
                pixelX = tileView.x + tileView.width
                pixelY = tileView.y
            }
            TouchPointView.Edge.BOTTOM -> {
                pixelX = tileView.x
                pixelY = tileView.y + tileView.height
            }
            TouchPointView.Edge.LEFT -> {
                pixelX = tileView.x
                pixelY = tileView.y
            }
        }
        val point = pixelToGridPoint(pixelX, pixelY)
        var newX = tileInfo.column
        var newY = tileInfo.row
        var newWidth = tileInfo.columnSpan
        var newHeight = tileInfo.rowSpan
        when (side) {
            TouchPointView.Edge.TOP -> {
                newY = point.y
                newHeight = tileInfo.rowSpan - (newY - tileInfo.row)
            }
            TouchPointView.Edge.RIGHT -> {
                newWidth = point.x - tileInfo.column
            }
            TouchPointView.Edge.BOTTOM -> {
                newHeight = point.y - tileInfo.row
            }
            TouchPointView.Edge.LEFT -> {
                newX = point.x
                newWidth = tileInfo.columnSpan - (newX - tileInfo.column)
            }
        }
        val tile = tileGrid.findTile(tileInfo.tile) ?: return
        if (tileGrid.moveAndResize(
                tile,
                newX.toFloat(),
                newY.toFloat(),
                newWidth.toFloat(),
                newHeight.toFloat()
            )
        ) {
            updateGrid(keepSelection = true)
        }
    }

    /**
     * Binds the view to its final frame from the model, animating when the gesture moved.
     * updateGrid then runs without keepSelection so skipped moves are applied. A null view or
     * frame returns before updateGrid.
     */
    fun commitTile(tileView: UserTileView?, animate: Boolean) {
        tileView ?: return
        val tileInfo = tileView.tileFrame ?: return
        val tile = tileGrid.findTile(tileInfo.tile)
        if (tile != null) {
            if (animate) {
                animateMove(tileView, tile)
            } else {
                tileView.bindTileFrame(tile)
            }
            tileView.updateDirectionIndicators()
            listener?.onTileCommitted()
        }
        updateGrid(false)
    }

    /**
     * When a selected tile is attached here, this excludes a band 2 × touchPointSize2 tall and as
     * wide as the tile, in this layout's coordinates; otherwise the outline provider is applied.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val tileView = userState.selectedUserTileView
        if (tileView != null) {
            if (tileView.isSelected && tileView.parent == this) {
                // exclude a band around the vertical center of the selected tile from system gestures
                val drawingRect = drawingRects.first()
                tileView.getDrawingRect(drawingRect)
                offsetDescendantRectToMyCoords(tileView, drawingRect)
                val halfHeight = (drawingRect.bottom - drawingRect.top) / 2
                val centerY = drawingRect.top + halfHeight
                drawingRect.top = centerY - touchPointSize2
                drawingRect.bottom = centerY + touchPointSize2
                ViewCompat.setSystemGestureExclusionRects(
                    this,
                    drawingRects
                )
            } else {
                applyOutlineProvider()
            }
        } else {
            applyOutlineProvider()
        }
    }

    /**
     * Does nothing when the view found for the frame is already selected; for a non-null frame,
     * selectTile notifies the listener after the silent clear.
     */
    fun setSelectedTileFrame(selectedTileInfo: TileFrame?) {
        val tileView = findViewByTileFrame(selectedTileInfo)
        if (userState.selectedUserTileView != tileView) {
            if (selectedTileInfo == null) {
                clearSelection(silent = false)
            } else {
                clearSelection(silent = true)
                selectTile(tileView as UserTileView)
            }
        }
    }

    /**
     * Removals come first, then moves, then inserts. With keepSelection, moves of the selected
     * tile are skipped so the dragged view is not repositioned under the finger.
     */
    fun applyGridDiff(diff: TileFrameDiff, keepSelection: Boolean) {
        val preSelectedTile = if (keepSelection) {
            userState.selectedUserTileView?.tileFrame?.tile
        } else {
            null
        }
        for (removed in diff.removedFrames) {
            removeChild(removed)
        }
        val movedList = mutableListOf<Pair<TileFrame, TileFrame>>()
        for (move in diff.changedPairs) {
            // skip moves of the currently selected tile
            if (preSelectedTile != null && move.first.tile.isSameTile(preSelectedTile)) {
                continue
            }
            movedList.add(move)
        }
        for (move in movedList) {
            moveChild(move.first, move.second)
        }
        for (inserted in diff.addedFrames) {
            insertChild(inserted)
        }
        listener?.onGridDiffApplied(diff = diff)
    }

    /**
     * Snapshots are disabled even when nothing is selected; silent suppresses the null
     * notification when another selection follows at once.
     */
    fun clearSelection(silent: Boolean) {
        tileGrid.snapshotEnabled = false
        val tileView = userState.selectedUserTileView ?: return
        tileView.deselect()
        userState.selectedUserTileView = null
        if (!silent) {
            listener?.onSelectedTileFrameChanged(tileFrame = null)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        handleTouch(event)
        // Always consuming the event keeps the whole gesture in this view.
        return true
    }

    /**
     * Callbacks for selection changes (null on deselect), finished commits and each applied view
     * diff.
     */
    interface Listener {
        fun onSelectedTileFrameChanged(tileFrame: TileFrame?)
        fun onTileCommitted()
        fun onGridDiffApplied(diff: TileFrameDiff)
    }

}
