/*
 * Lays out one child view per frame of a TileGrid and turns single-finger gestures into tap,
 * connect or via-selection events. All gesture data lives in one shared UserState. ACTION_DOWN
 * records the start point and tile, ACTION_MOVE tracks the current tile and starts hold timers,
 * and ACTION_UP reports a tap or a start-to-end connection with an optional via tile; both UP and
 * CANCEL then reset the state. updateTileHighlights animates each enabled tile's foreground alpha,
 * and dispatchDraw paints the connector from the down point to the finger on top of the children.
 */
package ch.ubique.sbb.lib.front

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.support.distance
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.grid.view.GridLayout
import ch.ubique.sbb.lib.grid.view.TileView
import app.tiles2.Tile
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import app.tiles.Tile as AndroidTile
import connector.ConnectorPainter
import tiles.TileFrameDiff
import java.util.LinkedHashSet

class VellanixGridLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : GridLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the tile under the down point when a gesture ends without moving; the default is a
     * no-op object, so no null checks are needed.
     */
    var tileClickListener: (Tile) -> Unit = NoOpTileClickListener
    /**
     * Receives start tile, end tile and nullable via tile when a move that began on an enabled
     * tile ends on a different tile.
     */
    var tileConnectListener: (Tile, Tile, Tile?) -> Unit = NoOpTileConnectListener
    private var viaTileSelectedCallbackHolder: ViaTileCallback? = null
    /**
     * Fired after a hold selects a via tile; the property only forwards to the private holder.
     */
    var viaTileSelectedCallback: ViaTileCallback?
        get() = viaTileSelectedCallbackHolder
        set(value) {
            viaTileSelectedCallbackHolder = value
        }
    /**
     * Hold radius in dp, scaled by screen density in addIntermediateTouch; at density 3 it is 21
     * px.
     */
    private val moveThreshold2 = 7.0f

    /**
     * Sets row and column counts before rebuilding, then replaces all children with one view per
     * frame.
     */
    var tileGrid: TileGrid = TileGrid(0, 0)
        set(newTileGrid) {
            field = newTileGrid
            rowCount = newTileGrid.rows
            columnCount = newTileGrid.columns
            rebuildTileViews(newTileGrid)
        }

    /**
     * Milliseconds the finger must stay near one point on a tile before that tile becomes the via
     * tile.
     */
    private val intermediateDelay = 666L

    /**
     * Mutated by touch handling and by posted hold callbacks, and read by highlighting and
     * drawing.
     */
    private val userState = UserState()

    private val connectorPainter = ConnectorPainter(
        ContextCompat.getColor(context, R.color.tf2_vellanix_connector),
        resources.getDimension(R.dimen.tf2_connector_thickness),
        resources.getDimension(R.dimen.tf2_connector_point_radius)
    )

    /**
     * Views whose dim animation (alpha 0.5) is running; membership keeps repeated updates from
     * restarting it, and the end action removes the view again.
     */
    private val dimmedTiles = mutableListOf<View>()
    /**
     * Same as dimmedTiles, for the fade-out to alpha 0; a view sits in at most one of the two
     * lists.
     */
    private val fadedTiles = mutableListOf<View>()
    private val animationDuration2 = 150L

    init {
        // ViewGroups set the will-not-draw flag by default; clearing it lets the layout draw
        // itself so the connector can be painted.
        setWillNotDraw(false)
    }

    /**
     * touchHold and touchHoldView hold the point and tile where a via tile was picked;
     * keepConnector is cleared on each down and is left alone by reset().
     */
    private data class UserState(
        var isInteracting: Boolean = false,
        val touchDown: PointF = PointF(),
        val touchHold: PointF = PointF(),
        val touchCurrent: PointF = PointF(),
        var touchDownView: View? = null,
        var touchHoldView: View? = null,
        var touchCurrentView: View? = null,
        var isMove: Boolean = false,
        var keepConnector: Boolean = false,
        val intermediateTimers: LinkedHashSet<PointF> = linkedSetOf()
    ) {
        /**
         * Touch points and keepConnector are kept; the points are overwritten on the next down.
         * Clearing intermediateTimers makes any pending hold callbacks do nothing.
         */
        fun reset() {
            isInteracting = false
            isMove = false
            touchDownView = null
            touchCurrentView = null
            touchHoldView = null
            intermediateTimers.clear()
        }
    }

    interface ViaTileCallback {
        fun onViaTileSelected()
    }

    /**
     * Only current children are changed; views added later are not touched by this call.
     */
    fun setTileElevationEnabled(enabled: Boolean) {
        val elevation = if (enabled) resources.getDimension(R.dimen.tf2_tile_elevation) else 0f
        children.forEach { view -> view.elevation = elevation }
    }

    fun applyDiff(diff: TileFrameDiff) {
        diff.removedFrames.forEach { removeChild(it) }
        diff.changedPairs.forEach { (oldFrame, newFrame) ->
            moveChild(oldFrame, newFrame)
        }
        diff.addedFrames.forEach { insertChild(it) }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        handleTouch(motionEvent)
        return true
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The children are drawn first, so the connector appears on top of them.
        super.dispatchDraw(canvas)
        if (userState.isInteracting || userState.keepConnector) {
            connectorPainter.draw(canvas, userState.touchDown, userState.touchCurrent)
        }
    }

    private fun rebuildTileViews(tiles: TileGrid) {
        // Every tile in the grid must be an AndroidTile, or the cast below throws
        // ClassCastException.
        removeAllViews()
        tiles.tiles.forEach { tileFrame ->
            val tile = tileFrame.tile as AndroidTile
            addView(tile.createView(context, tileFrame))
        }
    }

    private fun handleTouch(motionEvent: MotionEvent) {
        // Any event with two or more pointers is dropped without changing the state.
        if (motionEvent.pointerCount > 1) {
            return
        }
        val x = motionEvent.x
        val y = motionEvent.y
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                userState.touchDown.set(x, y)
                userState.touchDownView =
                    findViewByTileFrame(pointToTileFrame(tileGrid, userState.touchDown))
                userState.touchHoldView = null
                // This runs before isInteracting is set below, while it still holds the false left
                // by reset, so at this point every tile fades rather than dims.
                updateTileHighlights()
                connectorPainter.reset()
                userState.touchCurrent.set(x, y)
                // True only if the down point hits an existing, enabled view. On an empty cell or
                // a disabled tile it stays false, so no connector is drawn and no connection is
                // made, but a tap can still be reported.
                userState.isInteracting =
                    userState.touchDownView?.isEnabled ?: false
                userState.keepConnector = false
            }
            MotionEvent.ACTION_MOVE -> {
                userState.touchCurrent.set(x, y)
                val touchCurrentFrame =
                    pointToTileFrame(tileGrid, userState.touchCurrent)
                // Null over empty cells and disabled tiles; highlights are refreshed only when
                // this view changes.
                val newTouchCurrentView = findEnabledTileView(touchCurrentFrame)
                if (newTouchCurrentView != userState.touchCurrentView) {
                    userState.touchCurrentView = newTouchCurrentView
                        updateTileHighlights()
                    }
                    val touchCurrentView = userState.touchCurrentView
                    // A hold timer starts only after leaving the start tile, over an enabled tile,
                    // and while no via tile has been chosen, so a gesture gets at most one via
                    // tile.
                    if (userState.touchDownView != userState.touchCurrentView && userState.touchDownView != null
                        && userState.isInteracting && touchCurrentView != null && userState.touchHoldView == null) {
                        // A copy is needed, since touchCurrent is overwritten by later events.
                        val touchPositionForIntermediate = PointF(userState.touchCurrent.x, userState.touchCurrent.y)
                        addIntermediateTouch(touchPositionForIntermediate, touchCurrentView)
                    }
                    if (!userState.isMove) {
                        // The return skips invalidate for the one event that first crosses the
                        // threshold; the connector catches up on the next move.
                        if (userState.touchDown.distance(userState.touchCurrent) > moveThreshold) {
                            userState.isMove = true
                            return
                        }
                    }
                // Redraws so the connector follows the finger.
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                userState.touchCurrent.set(x, y)
                // A tap counts only without movement; the tile under the down point is reported,
                // not the one under the release point. A tap on a disabled tile is reported too,
                // but only a drag from an enabled tile connects.
                if (userState.isInteracting || userState.touchDownView != null) {
                    if (!userState.isMove) {
                        // The tile is looked up from the down point, not from touchDownView.
                        val tileAtTouch = getTileAt(tileGrid, userState.touchDown)
                        if (tileAtTouch != null) {
                            tileClickListener(tileAtTouch)
                        }
                        userState.touchCurrentView = null
                        userState.touchDownView = null
                    } else if (userState.isInteracting) {
                        val startTile = getTileAt(tileGrid, userState.touchDown)
                        // The hold point is used only if a via tile was actually selected during
                        // the gesture.
                        val viaTile = if (userState.touchHoldView != null) getTileAt(tileGrid, userState.touchHold) else null
                        val endTile = getTileAt(tileGrid, userState.touchCurrent)
                        var viaTile2: Tile? = null
                        // A via tile equal to the end tile is dropped. Example: drag from A, hold
                        // on B, release on B gives connect(A, B, null); release on C gives
                        // connect(A, C, B).
                        if (viaTile != null && endTile != null) {
                            if (!viaTile.isSameTile(endTile)) {
                                viaTile2 = viaTile
                            }
                        } else {
                            viaTile2 = viaTile
                        }
                        if (startTile != null && endTile != null) {
                            // Releasing back on the start tile reports nothing.
                            if (!startTile.isSameTile(endTile)) {
                                tileConnectListener(startTile, endTile, viaTile2)
                            }
                        }
                    }
                }
                // After reset, touchDownView is null, so the highlight update fades every enabled
                // tile, and the redraw removes the connector unless keepConnector is set.
                userState.reset()
                invalidate()
                updateTileHighlights()
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture reports nothing to the listeners.
                userState.reset()
                invalidate()
                updateTileHighlights()
            }
        }
    }

    private fun updateTileHighlights() {
        // Disabled tile views are skipped and keep their current alpha.
        tileGrid.tiles.forEach outer@{ tileFrame ->
            val tileView = findEnabledTileView(tileFrame) ?: return@outer
            // Dims only while a gesture that started on an enabled tile is running; the start,
            // current and hold tiles stay clear.
            if (userState.touchDownView != null && userState.isInteracting && tileView != userState.touchDownView
                && tileView != userState.touchCurrentView && tileView != userState.touchHoldView) {

                // Each enabled child found here must be a TileView, or the cast throws.
                val view = tileView as TileView
                val background = view.foregroundView
                if (!dimmedTiles.contains(tileView)) {
                    fadedTiles.remove(tileView)
                    dimmedTiles.add(tileView)
                    background?.animate()
                        ?.alpha(0.5f)?.setDuration(animationDuration2)
                        ?.withEndAction { dimmedTiles.remove(tileView) }
                }
            } else {
                val view = tileView as TileView
                val background = view.foregroundView
                if (!fadedTiles.contains(tileView)) {
                    dimmedTiles.remove(tileView)
                    fadedTiles.add(tileView)
                    background?.animate()
                        ?.alpha(0f)?.setDuration(animationDuration2)
                        ?.withEndAction { fadedTiles.remove(tileView) }
                }
            }
        }
    }

    /**
     * Missing and disabled views both give null, so disabled tiles count as empty cells for
     * tracking and highlighting.
     */
    private fun findEnabledTileView(tileFrame: TileFrame?): View? {
        val view = findViewByTileFrame(tileFrame)
        if (view != null && view.isEnabled) {
            return view
        }
        return null
    }

    // Holding the touch near the same spot on a tile for the delay selects that tile as via tile.
    private fun addIntermediateTouch(touchPosition: PointF, startView: View) {
        // Removes pending hold points that are farther than the scaled radius from the new point
        // or that lie on another tile. At density 2 the radius is 14 px, so a point 20 px away is
        // removed.
        val iterator = userState.intermediateTimers.iterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (touchPosition.distance(next) > moveThreshold2 * resources.displayMetrics.density
                || startView != findEnabledTileView(pointToTileFrame(tileGrid, next))) {
                iterator.remove()
            }
        }
        // Each move event adds its own point and posts its own check, so a hold fires only if the
        // finger stays near one point for the whole delay.
        userState.intermediateTimers.add(touchPosition)
        postDelayed({
            // Requires that the point survived pruning and reset, and that the finger is still on
            // the same tile.
            if (userState.intermediateTimers.contains(touchPosition)
                && userState.touchCurrentView != null && userState.touchCurrentView == startView) {

                userState.touchHold.set(touchPosition)
                // Once set, the condition at the start of the move handling blocks any new hold
                // timers until the next reset.
                userState.touchHoldView = startView
                // Adds a bend in the connector at the finger's position when the hold fires.
                connectorPainter.addPoint(
                    PointF(
                        userState.touchCurrent.x,
                        userState.touchCurrent.y
                    )
                )
                // Clearing the set stops the other pending callbacks from firing.
                userState.intermediateTimers.clear()
                viaTileSelectedCallback?.onViaTileSelected()
            }
        }, intermediateDelay)
    }

    /**
     * No-op default so tileClickListener is never null.
     */
    private object NoOpTileClickListener: (Tile) -> Unit {
        override fun invoke(p1: Tile) {

        }
    }

    /**
     * No-op default for tileConnectListener.
     */
    private object NoOpTileConnectListener: (Tile, Tile, Tile?) -> Unit {
        override fun invoke(p1: Tile, p2: Tile, p3: Tile?) {}
    }
}
