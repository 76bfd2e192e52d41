/*
 * Keeps one set of adapter positions that both methods consult. getItemOffsets opens a gap the
 * height of the drawable below each of those items, and onDraw paints the drawable into that gap,
 * shifted by translationY so it follows animations.
 */
package decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the given drawable below the list items whose adapter positions were set, either as a
 * range (a divider between each item from start to end) or as single positions.
 */
class DividerItemDecoration(private val drawable: Drawable) : RecyclerView.ItemDecoration() {

    private var positions: Set<Int> = emptySet()

    /** Dividers between the items start..end: below each of start until end, none below end. */
    fun setDividerRange(start: Int, end: Int, recyclerView: RecyclerView) {
        // Example: start 2 and end 5 give positions 2, 3 and 4; an end at or below start gives
        // none.
        setPositions((start until end).toSet(), recyclerView)
    }

    /** A divider below each of the given positions. */
    fun setPositions(positions: Collection<Int>, recyclerView: RecyclerView) {
        // Copied into a new set, so later changes to the caller's collection have no effect.
        // invalidateItemDecorations makes the list measure the offsets again.
        this.positions = positions.toSet()
        recyclerView.invalidateItemDecorations()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (parent.getChildAdapterPosition(view) in positions) drawable.intrinsicHeight else 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) !in positions) continue
            val top = child.bottom + child.translationY.toInt()
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight)
            drawable.draw(c)
        }
    }
}
