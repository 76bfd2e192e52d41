/*
 * Draws a divider drawable under each laid-out row of a RecyclerView, spanning the padded width
 * and skipping the row for the last adapter item.
 */
package payment.methods.selection

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

internal class DividerDecoration(val drawable: Drawable) : RecyclerView.ItemDecoration() {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight

        // no divider below the last item
        val childCount = parent.adapter!!.itemCount - 1

        for (i in 0 until childCount) {
            // getChildAt returns null past the laid-out children, so those indexes are skipped
            // instead of failing.
            val child = parent.getChildAt(i) ?: continue
            val params = child.layoutParams as RecyclerView.LayoutParams


            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height; for example, bottom 200, margin 8 and height 2 give bounds 208 to
            // 210.
            val top = child.bottom + params.bottomMargin
            val bottom = top + drawable.intrinsicHeight

            drawable.setBounds(left, top, right, bottom)
            drawable.draw(c)
        }
    }
}
