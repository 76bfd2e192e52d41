/*
 * Drives swipe and drag gestures for a RecyclerView through ItemTouchHelper, acting only on
 * holders that implement SwipeViewHolder. Directions come per item from getDragDirs and
 * getSwipeDirs, gated by the drag and swipe switches. onSelectedChanged snapshots whether the
 * touched item is already swiped, and onChildDraw records the current swipe direction;
 * getSwipeThreshold and getSwipeEscapeVelocity read both, so an item can't be swiped again the way
 * it is already open. Completed swipes and moves are reported to the SwipeListener by position,
 * and the latest move is also kept in moveEvent until clearView.
 */
package itemtouch

import android.graphics.Canvas
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.Adapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import ch.sbb.mobile.android.vnext.uicomponents.R

class SwipeDragCallback(
    private val listener: SwipeListener,
    private val adapter: Adapter<*>? = null,
) : ItemTouchHelper.SimpleCallback(0, 0) {

    /**
     * One reorder step from onMove; for 2 to 5 isForward is true, for 5 to 2 it is false, and
     * equal positions count as not forward.
     */
    data class MoveEvent(
        val fromPosition: Int,
        val toPosition: Int,
    ) {
        val isForward: Boolean
            get() = toPosition > fromPosition
    }

    interface SwipeListener {
        fun onItemSwipeLeft(position: Int) = Unit
        fun onItemSwipeRight(position: Int) = Unit
        fun onItemMoved(
            fromPosition: Int,
            toPosition: Int,
        ) = Unit
    }

    interface SwipeViewHolder {
        fun getRightActionView(): View? = null
        fun getLeftActionView(): View? = null
        fun getContentView(): View
        fun canSwipeRight(): Boolean = false
        fun isDraggable(): Boolean
        fun canSwipeLeft(): Boolean = false
        fun isLeftSwiped(): Boolean = false
        fun isRightSwiped(): Boolean = false
    }

    /**
     * Set by onMove and reset to null by clearView, so it holds the last step of a drag still in
     * progress.
     */
    var moveEvent: MoveEvent? = null
        private set
    /**
     * START or END from the sign of dX in the last swipe draw, null when dX is zero; read by the
     * threshold and escape velocity methods.
     */
    private var swipeDirection: Int? = null
    private var leftSwiped = false
    private var rightSwiped = false
    private var dragEnabled = true
    private var swipeEnabled = true

    override fun onSelectedChanged(
        viewHolder: ViewHolder?,
        actionState: Int,
    ) {
        // A null holder means the gesture ended, so the swiped snapshot is cleared; otherwise the
        // flags copy the item's state at the moment it is picked up.
        if (viewHolder == null || viewHolder !is SwipeViewHolder) {
            leftSwiped = false
            rightSwiped = false
        } else {
            with(viewHolder) {
                val view = getContentView()
                ItemTouchHelper.Callback.getDefaultUIUtil().onSelected(view)
                leftSwiped = isLeftSwiped()
                rightSwiped = isRightSwiped()
            }
        }
    }

    override fun onSwiped(
        viewHolder: ViewHolder,
        actionState: Int,
    ) {
        val position = viewHolder.bindingAdapterPosition
        // actionState here carries the swipe direction; if the item was already swiped that way,
        // the row is rebound through the adapter instead of reporting a new swipe.
        when (actionState) {
            ItemTouchHelper.START -> {
                if (leftSwiped) {
                    adapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
                } else {
                    listener.onItemSwipeLeft(position)
                }
            }
            ItemTouchHelper.END -> {
                if (rightSwiped) {
                    adapter?.notifyItemChanged(viewHolder.bindingAdapterPosition)
                } else {
                    listener.onItemSwipeRight(position)
                }
            }
        }
    }

    override fun clearView(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
    ) {
        moveEvent = null

        viewHolder.itemView.elevation = 0f
        // The cast holds because only SwipeViewHolder items get nonzero directions and so can be
        // selected.
        val view = (viewHolder as SwipeViewHolder).getContentView()
        ItemTouchHelper.Callback.getDefaultUIUtil().clearView(view)
    }

    override fun getDragDirs(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
    ): Int {
        return when {
            !dragEnabled -> 0
            viewHolder !is SwipeViewHolder -> 0
            viewHolder.isDraggable() -> ItemTouchHelper.UP or ItemTouchHelper.DOWN
            else -> 0
        }
    }

    override fun getSwipeDirs(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
    ): Int {
        return when {
            !swipeEnabled -> 0
            viewHolder !is SwipeViewHolder -> 0
            else ->
                (if (viewHolder.canSwipeLeft()) ItemTouchHelper.START else 0) or
                    (if (viewHolder.canSwipeRight()) ItemTouchHelper.END else 0)
        }
    }

    /**
     * Float.MAX_VALUE here and the 2.0f threshold, twice the item's width, can't be reached, so an
     * already swiped item can't complete another swipe in the same direction by fling or by
     * distance.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        return when (swipeDirection) {
            ItemTouchHelper.START -> if (!leftSwiped) super.getSwipeEscapeVelocity(defaultValue) else Float.MAX_VALUE
            ItemTouchHelper.END -> if (!rightSwiped) super.getSwipeEscapeVelocity(defaultValue) else Float.MAX_VALUE
            else -> super.getSwipeEscapeVelocity(defaultValue)
        }
    }

    override fun getSwipeThreshold(viewHolder: ViewHolder): Float {
        return when (swipeDirection) {
            ItemTouchHelper.START -> if (!leftSwiped) super.getSwipeThreshold(viewHolder) else 2.0f
            ItemTouchHelper.END -> if (!rightSwiped) super.getSwipeThreshold(viewHolder) else 2.0f
            else -> super.getSwipeThreshold(viewHolder)
        }
    }

    /**
     * Drags never start from a long press; they have to be started through the ItemTouchHelper,
     * and only draggable items get drag directions.
     */
    override fun isLongPressDragEnabled(): Boolean {
        return false
    }

    private fun updateActionVisibility(
        viewHolder: SwipeViewHolder,
        dX: Float,
    ) {
        // Negative dX slides the content left, so the left action view is shown; a dX of zero
        // hides both.
        viewHolder.getLeftActionView()?.visibility = if (dX < 0) View.VISIBLE else View.GONE
        viewHolder.getRightActionView()?.visibility = if (dX > 0) View.VISIBLE else View.GONE
    }

    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        when (actionState) {
            // Only the content view moves during a swipe, uncovering the action views behind it.
            ItemTouchHelper.ACTION_STATE_SWIPE -> {
                swipeDirection = when {
                    dX < 0f -> ItemTouchHelper.START
                    dX > 0f -> ItemTouchHelper.END
                    else -> null
                }
                viewHolder as SwipeViewHolder
                updateActionVisibility(viewHolder, dX)
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .onDraw(canvas, recyclerView, viewHolder.getContentView(), dX, dY, actionState, isCurrentlyActive)
            }
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                with(viewHolder.itemView) {
                    ItemTouchHelper.Callback.getDefaultUIUtil()
                        .onDraw(canvas, recyclerView, this, dX, dY, actionState, isCurrentlyActive)
                    // Raised elevation lifts the row only while the finger is on it; clearView
                    // sets it back to zero.
                    if (isCurrentlyActive) {
                        elevation = resources.getDimension(R.dimen.dp4)
                    }
                }
            }
        }
    }

    override fun onChildDrawOver(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        when (actionState) {
            ItemTouchHelper.ACTION_STATE_SWIPE -> {
                viewHolder as SwipeViewHolder
                updateActionVisibility(viewHolder, dX)
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .onDrawOver(canvas, recyclerView, viewHolder.getContentView(), dX, dY, actionState, isCurrentlyActive)
            }
            ItemTouchHelper.ACTION_STATE_DRAG -> {
                ItemTouchHelper.Callback.getDefaultUIUtil()
                    .onDrawOver(canvas, recyclerView, viewHolder.itemView, dX, dY, actionState, isCurrentlyActive)
            }
        }
    }

    /**
     * Reordering is left to the listener; returning false means ItemTouchHelper does not call
     * onMoved for this step.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder,
    ): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        moveEvent = MoveEvent(fromPosition, toPosition)
        listener.onItemMoved(fromPosition, toPosition)
        return false
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    fun setSwipeEnabled(enabled: Boolean) {
        swipeEnabled = enabled
    }

}
