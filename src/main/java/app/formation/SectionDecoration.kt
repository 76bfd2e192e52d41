/*
 * Marks sectors in a horizontal RecyclerView. For each Section it draws a horizontal line from the
 * first item to the last, with a sector label on a background placed over the line. drawSection
 * first finds the line's extent from the view holders of the start and end items, falling back to
 * the canvas edges when they are off screen. It then picks the label's x from the middle item, and
 * chooses the label's gravity and left/right bounds so the label stays within the visible part of
 * the line. The paints and sizes are built once, and bounds is reused as scratch space on every
 * draw.
 */
package app.formation

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.Gravity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helpers.dpToPx
import app.ui.helpers.drawTextWithBackground
import ch.sbb.mobile.android.vnext.uicomponents.R
import itemtouch.SbbTextPaint

class SectionDecoration(
    recyclerView: RecyclerView,
    private val sections: List<Section>,
    paddingTop: Float
) : RecyclerView.ItemDecoration() {

    /**
     * Keeps the label away from the ends of the line, and also pads the background around the
     * text.
     */
    private val sectionInset = recyclerView.context.resources.getDimension(R.dimen.dp4)

    private val iconSize = 20.dpToPx(recyclerView.context)
    /**
     * Centres the line in a 20dp band below the top padding. For example, paddingTop 8 and an icon
     * size of 20 put the line at 18.
     */
    private val lineY = paddingTop + iconSize * 0.5f

    private val bounds = Rect()

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(recyclerView.context, R.color.cement_or_anthracite)
        strokeWidth = 1.dpToPx(recyclerView.context)
        strokeCap = Paint.Cap.ROUND
    }

    private val textPaint = SbbTextPaint(recyclerView.context, recyclerView.isInEditMode).apply {
        isAntiAlias = true
        color = ContextCompat.getColor(recyclerView.context, R.color.black_or_white)
        textSize = 14.dpToPx(recyclerView.context)
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Fills the area behind the text, so the line does not show through the label.
        color = ContextCompat.getColor(recyclerView.context, R.color.white_or_charcoal)
    }

    private fun drawSection(canvas: Canvas, view: RecyclerView, section: Section, width: Float) {
        // Uses integer division. For start 2 and end 7, middle is 2 and middlePosition is 4. Their
        // sum, 6, is not 7, so the middle is inexact. For end 6 the sum matches, so the middle is
        // exact. In other words, the middle is inexact whenever the section has an even number of
        // items.
        val middle = (section.end - section.start) / 2
        val middlePosition = section.start + middle
        val isInexactMiddle = (middle + middlePosition) != section.end

        val startVH = view.findViewHolderForAdapterPosition(section.start)
        val endVH = view.findViewHolderForLayoutPosition(section.end)
        val middleVH = view.findViewHolderForLayoutPosition(middlePosition)

        val layoutManager = view.layoutManager as LinearLayoutManager
        val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()

        val startX: Float
        val endX: Float
        val textGravity: Int

        // Gravity follows which ends are visible. Both ends visible gives CENTER. Only the end
        // visible, meaning the start is cut off at the left, gives START. Only the start visible
        // gives END.
        if (startVH != null && endVH != null) {
            startX = startVH.itemView.let { startItem -> startItem.x + startItem.paddingLeft }
            endX = endVH.itemView.let { endItem -> endItem.x + endItem.width - endItem.paddingRight }
            textGravity = Gravity.CENTER
        } else if (startVH == null && endVH != null) {
            startX = 0f
            endX = endVH.itemView.let { endItem -> endItem.x + endItem.width - endItem.paddingRight }
            textGravity = Gravity.START
        } else if (startVH != null && endVH == null) {
            startX = startVH.itemView.let { startItem -> startItem.x + startItem.paddingLeft }
            endX = width
            textGravity = Gravity.END
        } else if (section.start < firstVisibleItem && section.end > lastVisibleItem) {
            startX = 0f
            endX = width
            textGravity = Gravity.CENTER
        } else {
            return
        }

        // An endX of 0 leaves no length to draw, so the section is skipped.
        if (endX == 0f) return

        canvas.drawLine(startX, lineY, endX, lineY, linePaint)

        // For an exact middle, the x is the centre of the middle item's padded content. For an
        // inexact middle, it is the middle item's right edge plus its paddingRight. When the
        // middle item is not laid out, the x is 0, which the branches below treat as "no middle".
        val middleX = if (middleVH != null) {
            middleVH.itemView.let { middleItem ->
                if (isInexactMiddle) {
                    middleItem.x + middleItem.width + middleItem.paddingRight
                } else {
                    middleItem.x + middleItem.paddingLeft +
                            (middleItem.width - middleItem.paddingRight - middleItem.paddingLeft) * 0.5f
                }
            }
        } else {
            0f
        }

        val insetStartX = startX + sectionInset
        val insetEndX = endX - sectionInset

        val textX: Float
        var clampStart = startX
        var clampEnd = endX
        var gravity = Gravity.START

        when (textGravity) {
            Gravity.START -> {
                // Falls back to the inset start when there is no middle x, and keeps the label
                // from starting before the inset start.
                textX = if (middleX == 0f) insetStartX else middleX
                clampStart = insetStartX
            }
            Gravity.END -> {
                // Falls back to the inset end when there is no middle x, and keeps the label from
                // ending after the inset end.
                textX = if (middleX == 0f) insetEndX else middleX
                clampEnd = insetEndX
                gravity = textGravity
            }
            else -> {
                textX = middleX
                // Keep the label inside the visible area when the section is cut off at an edge
                var centeredStart = insetStartX
                // If the section starts left of the canvas, the left bound moves to sectionInset
                // and gravity stays START. Otherwise the right bound is tightened to the inset end
                // and the label is centred.
                if (insetStartX < 0f) {
                    centeredStart = sectionInset
                } else {
                    clampEnd = insetEndX
                    gravity = textGravity
                }
                // A right bound beyond the canvas is pulled back to width minus the inset and the
                // label is aligned to the END, keeping the left bound at startX. Otherwise the
                // left bound becomes centeredStart.
                if (clampEnd > width) {
                    clampEnd = width - sectionInset
                    gravity = Gravity.END
                } else {
                    clampStart = centeredStart
                }
            }
        }

        canvas.drawTextWithBackground(
            paint = textPaint,
            text = view.context?.getString(R.string.label_sector, section.label) ?: section.label.orEmpty(),
            cx = textX,
            cy = lineY,
            tempRect = bounds,
            leftBound = clampStart,
            rightBound = clampEnd,
            gravity = gravity,
            background = backgroundPaint,
            backgroundInset = sectionInset
        )
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // The canvas width is the right edge used for sections that run past the visible area.
        val width = canvas.width.toFloat()

        for (section in sections) {
            drawSection(canvas, parent, section, width)
        }
    }

    /**
     * Describes an inclusive range of item positions with a sector label. Only end can be changed
     * after construction.
     */
    class Section(
        val start: Int,
        var end: Int,
        val label: String
    )
}
