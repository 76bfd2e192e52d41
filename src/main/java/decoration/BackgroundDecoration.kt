/*
 * Draws in onDraw, which RecyclerView calls before the items, so the card lies beneath them.
 * drawBackground stores the range and asks for a redraw. Each pass then spans the card from the
 * highest top to the lowest bottom of the visible items in the range, plus the margins.
 */
package decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ch.sbb.mobile.android.vnext.R

/**
 * Draws one rounded card behind the list items start..end (adapter positions); with no range set,
 * behind all items. The margins keep the card inside the list's edges.
 */
class BackgroundDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.white_or_charcoal) }
    private val radius = context.resources.getDimension(R.dimen.dp16)
    private var range: IntRange? = null
    private var horizontalMargin = 0f
    private var verticalMargin = 0

    fun setHorizontalMargin(margin: Float) {
        horizontalMargin = margin
    }

    fun setVerticalMargin(margin: Int) {
        verticalMargin = margin
    }

    /** An end below start draws nothing. */
    fun drawBackground(start: Int, end: Int, recyclerView: RecyclerView) {
        range = start..end
        recyclerView.invalidateItemDecorations()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Starting values that any counted child replaces; if no child counts, top stays at or
        // above bottom and nothing is drawn.
        var top = Float.MAX_VALUE
        var bottom = Float.MIN_VALUE
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // With no range set, the null-safe check yields null rather than false, so every child
            // counts.
            if (range?.contains(position) == false) continue
            // translationY is added so the card follows items while they animate. Example: items
            // in range at 100–200 and 200–300 with a vertical margin of 8 give a card from 92 to
            // 308.
            top = minOf(top, child.top + child.translationY)
            bottom = maxOf(bottom, child.bottom + child.translationY)
        }
        if (top >= bottom) return
        val rect = RectF(
            parent.paddingLeft + horizontalMargin, top - verticalMargin,
            parent.width - parent.paddingRight - horizontalMargin, bottom + verticalMargin
        )
        c.drawRoundRect(rect, radius, radius, paint)
    }
}
