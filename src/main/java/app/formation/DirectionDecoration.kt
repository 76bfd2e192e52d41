/*
 * Draws a direction label, made of a tinted arrow icon followed by text, across a range of adapter
 * positions in a horizontal RecyclerView. onDraw runs before the item views are drawn, so the
 * labels sit underneath them. For each Direction, drawLabel finds where the range starts and ends
 * on screen from the view holders at its two ends. When an end is off screen it uses the canvas
 * edge instead. The paints, the icon bitmap and the sizes are built once from the RecyclerView's
 * context, and bounds is reused as scratch space on every draw.
 */
package app.formation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.dpToPx
import app.ui.helpers.drawBitmapWithText
import app.ui.helpers.getDrawableOrThrow
import ch.sbb.mobile.android.vnext.uicomponents.R
import itemtouch.SbbTextPaint
import kotlin.math.max

/**
 * For use in a horizontal RecyclerView
 */
class DirectionDecoration(
    recyclerView: RecyclerView,
    private val directions: List<Direction>
) : RecyclerView.ItemDecoration() {

    /**
     * Pulls the end of the label short of the last item's padded right edge, or short of the
     * canvas edge.
     */
    private val arrowInset = recyclerView.context.resources.getDimension(R.dimen.dp4)
    /**
     * The smallest left x the label may start at. It is also used as the gap between the icon and
     * the text.
     */
    private val labelMinX = recyclerView.context.resources.getDimension(R.dimen.dp12)

    private val iconSize = 20.dpToPx(recyclerView.context)
    /**
     * Half the icon size gives the vertical centre shared by the icon and the text. For a 20dp
     * icon, the centre is 10dp below the top of the canvas.
     */
    private val iconRadius = iconSize * 0.5f

    private val bounds = Rect()

    private val textPaint = SbbTextPaint(recyclerView.context, recyclerView.isInEditMode).apply {
        isAntiAlias = true
        color = ContextCompat.getColor(recyclerView.context, R.color.black_or_white)
        textSize = 14.dpToPx(recyclerView.context)
    }

    private val directionIcon =
        recyclerView.context.getDrawableOrThrow(R.drawable.sbb_zf_fahrtrichtung).toBitmap()

    private val iconPaint = Paint().apply {
        // SRC_IN keeps the icon's shape and replaces its colour with the theme colour.
        colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(recyclerView.context, R.color.black_or_white),
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun drawLabel(canvas: Canvas, view: RecyclerView, direction: Direction, width: Float) {
        // The start is looked up by adapter position and the end by layout position.
        val startVH = view.findViewHolderForAdapterPosition(direction.start)
        val endVH = view.findViewHolderForLayoutPosition(direction.end)

        val layoutManager = view.layoutManager as LinearLayoutManager
        // The completely visible positions are only consulted when neither end has a view holder.
        // They separate a range that spans the whole screen from one that is entirely off screen.
        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        val startX: Float
        val endX: Float

        // Example: the start item is at x=100 with paddingLeft 8, so startX is 108. If the end is
        // also laid out, endX is its right edge, minus its paddingRight, minus arrowInset.
        if (startVH != null && endVH != null) {
            startX = startVH.itemView.let { startItem -> startItem.x + startItem.paddingLeft }
            endX =
                endVH.itemView.let { endItem -> endItem.x + endItem.width - endItem.paddingRight - arrowInset }
        } else if (startVH != null && endVH == null) {
            startX = startVH.itemView.let { startItem -> startItem.x + startItem.paddingLeft }
            endX = width - arrowInset
        } else if (startVH == null && endVH != null) {
            startX = 0f
            endX =
                endVH.itemView.let { endItem -> endItem.x + endItem.width - endItem.paddingRight - arrowInset }
        } else if (direction.start < firstVisibleItem && direction.end > lastVisibleItem) {
            startX = 0f
            endX = width - arrowInset
        } else {
            return
        }

        // An endX of 0 leaves no room for the label, so nothing is drawn.
        if (endX == 0f) return

        // The left bound is never below labelMinX. A range cut off at the left edge, where startX
        // is 0, therefore draws its label from 12dp.
        canvas.drawBitmapWithText(
            bitmapPaint = iconPaint,
            bitmap = directionIcon,
            bitmapY = iconRadius - directionIcon.height * 0.5f,
            spacing = labelMinX,
            paint = textPaint,
            text = direction.label?.let { view.context.getString(R.string.label_direction, it) }
                ?: view.context.getString(R.string.label_train_direction),
            x = max(startX, labelMinX),
            cy = iconRadius,
            tempRect = bounds,
            leftBound = max(startX, labelMinX),
            rightBound = endX
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The canvas width is the right edge used for ranges that run past the visible area.
        val width = canvas.width.toFloat()

        for (direction in directions) {
            drawLabel(canvas, parent, direction, width)
        }
    }

    /**
     * Describes an inclusive range of item positions with an optional label. Only end can be
     * changed after construction.
     */
    class Direction(
        val start: Int,
        var end: Int,
        val label: String?
    )
}
