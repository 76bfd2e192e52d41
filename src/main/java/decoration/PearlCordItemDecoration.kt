/*
 * Draws a vertical pearl cord over a RecyclerView's station rows and a pulsing dot that marks
 * where the journey is right now. setAdapterItems must run before drawing; it fills stationItems,
 * the only state shared between the drawing methods. On each onDrawOver, calculatePulsePosition
 * turns the current time into a point in parent coordinates. drawSegments then draws one
 * PearlCordSegmentView between each pair of visible timed stations, tinting in-section segments
 * above that point. drawPulse paints the dot last, so it sits on top of the cord.
 */
package decoration

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItem
import adapter.StationAdapterItem
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord.PearlCordSegmentView
import app.dates.DateFormats
import app.journey.pearlcord.PearlCordSegmentOptions
import app.journey.pearlcord.PearlPosition
import station.StationSectionPosition
import java.time.LocalDateTime
import java.time.temporal.ChronoUnit

class PearlCordItemDecoration(context: Context) : RecyclerView.ItemDecoration() {
    /**
     * Used as a layer paint: the SRC_ATOP colour filter recolours whatever is drawn into the layer
     * with metal_or_smoke and keeps each pixel's alpha, so passed segments keep their shape but
     * change colour.
     */
    private val tintPaint =
        Paint().apply { colorFilter = PorterDuffColorFilter(ContextCompat.getColor(context, R.color.metal_or_smoke), PorterDuff.Mode.SRC_ATOP) }
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val pulseStartColor = ContextCompat.getColor(context, R.color.red)
    private val pulseEndColor = ContextCompat.getColor(context, R.color.red50)
    private val interpolator = AccelerateDecelerateInterpolator()
    private val colorEvaluator = ArgbEvaluator()
    /**
     * Length of one full pulse colour cycle in milliseconds, used as the modulus in
     * currentPulseColor.
     */
    private val pulseDurationMillis = context.resources.getInteger(R.integer.duration_train_position_pulse)
    /**
     * Kept in adapter order and rebuilt from scratch by setAdapterItems; positions stored here
     * must match the RecyclerView's adapter positions.
     */
    private val stationItems = mutableListOf<StationItemData>()

    private data class StationItemData(
        val stationItem: StationAdapterItem,
        val adapterPosition: Int,
        val arrivalTime: LocalDateTime?,
        val departureTime: LocalDateTime?,
    )

    private val segmentSpacing = context.resources.getDimensionPixelSize(R.dimen.pearl_cord_segment_spacing)
    /**
     * Integer truncation applies, e.g. a spacing of 9 px gives 4 px.
     */
    private val segmentHalfSpacing = (segmentSpacing / 2f).toInt()
    private val pearlSize = context.resources.getDimensionPixelSize(R.dimen.pearl_size_large)
    private val pearlRadius = pearlSize / 2f

    /**
     * Call again whenever the adapter list changes, since the stored indices are positions in the
     * given list and are matched against child adapter positions while drawing.
     */
    fun setAdapterItems(adapterItems: List<AdapterItem>) {
        stationItems.clear()
        adapterItems.forEachIndexed { index, item ->
            if (item is StationAdapterItem && item.stationItem.hasTimes()) {
                val arrivalTime = item.stationItem.arrivalDateTime
                val departureTime = item.stationItem.departureDateTime
                stationItems.add(StationItemData(item, index, arrivalTime, departureTime))
            }
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)

        // Also required by isTimeWithinRange, which calls first() and last() and would throw on an
        // empty list.
        if (stationItems.isEmpty()) return

        // Computed before the segments so they know at which y to split between tinted and plain
        // drawing.
        val pulsePosition = calculatePulsePosition(parent)
        drawSegments(parent, canvas, pulsePosition?.second)

        pulsePosition?.let {
            drawPulse(canvas, it.first, it.second, pearlRadius)
        }
    }

    /**
     * Returns the pulse centre, or null when no pulse is shown. A stop at a station is checked
     * before travel between two stations.
     */
    private fun calculatePulsePosition(parent: RecyclerView): Pair<Float, Float>? {
        val now = DateFormats.now()
        // Both bounds are strict, so exactly at the first departure or the last arrival there is
        // no pulse.
        if (!isTimeWithinRange(now)) return null

        val currentItem = findCurrentItem(now)
        if (currentItem != null) {
            // If the station row is scrolled out of view, no pulse is drawn at all.
            val firstView = parent.children.firstOrNull { parent.getChildAdapterPosition(it) == currentItem.adapterPosition } ?: return null
            val pearlView = firstView.findViewById<View>(R.id.pearlCoordViewAnchor)
            val x = firstView.left + pearlView.left + pearlRadius
            // Unlike the travelling case, half the segment spacing is added below the pearl
            // centre.
            val y = firstView.top + pearlView.top + pearlRadius + segmentHalfSpacing
            return Pair(x, y)
        }

        val enclosingItems = findEnclosingItems(now)
        if (enclosingItems != null) {
            val (firstItem, secondItem) = enclosingItems

            val startView = parent.children.firstOrNull { parent.getChildAdapterPosition(it) == firstItem.adapterPosition }
            val endView = parent.children.firstOrNull { parent.getChildAdapterPosition(it) == secondItem.adapterPosition }

            // If both views are present, interpolate between them by time
            if (startView != null && endView != null) {
                val startPearl = startView.findViewById<View>(R.id.pearlCoordViewAnchor)
                val endPearl = endView.findViewById<View>(R.id.pearlCoordViewAnchor)
                val startX = startView.left + startPearl.left + pearlRadius
                val startY = startView.top + startPearl.top + pearlRadius
                // Uses the end pearl's bottom minus the radius, so both ends are pearl centres.
                val endY = endView.top + endPearl.bottom - pearlRadius
                val yRange = endY - startY

                val departureTime = firstItem.departureTime ?: return null
                val arrivalTime = secondItem.arrivalTime ?: return null
                val totalTimeSpan = ChronoUnit.MILLIS.between(departureTime, arrivalTime).toFloat()
                val currentTimeSpan = ChronoUnit.MILLIS.between(departureTime, now).toFloat()
                // Example: departure 10:00, arrival 10:10, now 10:04 gives alpha 0.4; with startY
                // 100 and endY 300, the pulse y is 100 + 0.4 * 200 = 180.
                val alpha = currentTimeSpan / totalTimeSpan
                val yPosition = startY + alpha * yRange
                return Pair(startX, yPosition)
            }

            // If a view is not visible, check whether end of list
            val lastVisibleItemPosition = parent.getChildAdapterPosition(parent.getChildAt(parent.childCount - 1))
            val lastAdapterItem = stationItems.firstOrNull { it.adapterPosition == lastVisibleItemPosition }
            lastAdapterItem?.let {
                if (it.departureTime?.isBefore(now) == true) {
                    return Pair(0f, parent.bottom.toFloat())
                }
            }
        }
        return null
    }

    private fun drawSegments(parent: RecyclerView, canvas: Canvas, currentPosCenterY: Float?) {
        val context = parent.context

        // index counts pairs, so the last pair has index stationItems.size - 2, which the
        // OUTSIDE_LAST check relies on.
        stationItems.zipWithNext().forEachIndexed { index, (startItem, endItem) ->
            val startView =
                parent.children.firstOrNull { parent.getChildAdapterPosition(it) == startItem.adapterPosition } ?: return@forEachIndexed
            val endView = parent.children.firstOrNull { parent.getChildAdapterPosition(it) == endItem.adapterPosition } ?: return@forEachIndexed

            val startPearl = startView.findViewById<View>(R.id.pearlCoordViewAnchor)
            val endPearl = endView.findViewById<View>(R.id.pearlCoordViewAnchor)
            // A fresh segment view is created for every pair on every frame and is only laid out
            // and drawn, never attached.
            val pearlView = PearlCordSegmentView(context).apply { setOrientation(false) }
            val station = startItem.stationItem.stationItem
            // Branch order matters because the first match wins: a start that is last in its
            // section, followed by an end that is last outside it, yields
            // FIRST_AFTER_INSIDE_AND_OUTSIDE_LAST, not FIRST_AFTER_INSIDE.
            val position = when {
                startItem.stationItem.isFirstInSection() && endItem.stationItem.isLastInSection() -> PearlPosition.SINGLE
                startItem.stationItem.isLastInSection() && endItem.stationItem.isLastOutsideSection() ->
                    PearlPosition.FIRST_AFTER_INSIDE_AND_OUTSIDE_LAST
                startItem.stationItem.isLastInSection() -> PearlPosition.FIRST_AFTER_INSIDE
                station.stationPosition == StationSectionPosition.BEFORE_SECTION ||
                    station.stationPosition == StationSectionPosition.AFTER_SECTION ->
                    if (index == stationItems.size - 2) PearlPosition.OUTSIDE_LAST else PearlPosition.OUTSIDE_MIDDLE

                startItem.stationItem.isFirstInSection() -> PearlPosition.FIRST
                endItem.stationItem.isLastInSection() -> PearlPosition.LAST
                else -> PearlPosition.MIDDLE
            }
            val realtime = station.realtime
            val hasNewStopsOrPassages = realtime?.transportNewStops == true || realtime?.transportPassageStops == true
            pearlView.setOptions(PearlCordSegmentOptions.FACTORY.create(position, realtime?.isCancellation == true, hasNewStopsOrPassages))
            // Offsets are measured from the top of the pearl anchors
            val bottomOffset =
                when {
                    endItem.stationItem.isFirstInSection() -> segmentSpacing
                    endItem.stationItem.isLastInSection() -> pearlSize + segmentHalfSpacing
                    endItem.stationItem.isLastOutsideSection() -> pearlSize
                    else -> 0
                }

            // Section boundary stations start the segment half a spacing below their pearl top;
            // all others start a full spacing below it.
            val startOffset = if (startItem.stationItem.isFirstInSection() || startItem.stationItem.isLastInSection()) {
                segmentHalfSpacing
            } else {
                segmentSpacing
            }
            val segmentRect = Rect(
                startPearl.left,
                startView.top + startPearl.top + startOffset,
                startPearl.left + pearlSize,
                endView.top + endPearl.top + bottomOffset,
            )

            // Cancelled stations get a null layer paint, so even their passed part keeps the
            // segment view's own colours.
            val segmentPaint = if (realtime?.isCancellation == true) null else tintPaint
            // Only in-section segments are split by the pulse; outside-section segments, or any
            // segment when there is no pulse, are drawn once and untinted.
            if (currentPosCenterY == null || station.stationPosition != StationSectionPosition.IN_SECTION) {
                drawSegmentView(canvas, pearlView, segmentRect)
            } else {
                when {
                    // The pulse lies inside this segment, so the view is drawn twice. Each layer's
                    // bounds limit one pass: the tinted pass reaches down to the pulse's lower
                    // edge, and the plain pass covers the rest.
                    currentPosCenterY > segmentRect.top &&
                        currentPosCenterY < segmentRect.bottom -> {
                        // draw from top to current position with the segment paint
                        canvas.saveLayer(RectF(0f, 0f, parent.right.toFloat(), currentPosCenterY + pearlRadius), segmentPaint)
                        drawSegmentView(canvas, pearlView, segmentRect)
                        canvas.restore()

                        // draw from current position to the end without paint
                        canvas.saveLayer(RectF(0f, currentPosCenterY + pearlRadius, parent.right.toFloat(), parent.bottom.toFloat()), null)
                        drawSegmentView(canvas, pearlView, segmentRect)
                        canvas.restore()
                    }
                    // The whole segment lies above the pulse, so one tinted layer covers it.
                    currentPosCenterY > segmentRect.top -> {
                        // draw from top to current position with the segment paint
                        canvas.saveLayer(RectF(0f, 0f, parent.right.toFloat(), currentPosCenterY + pearlRadius), segmentPaint)
                        drawSegmentView(canvas, pearlView, segmentRect)
                        canvas.restore()
                    }
                    else -> {
                        drawSegmentView(canvas, pearlView, segmentRect)
                    }
                }
            }
        }
    }

    private fun drawSegmentView(canvas: Canvas, view: PearlCordSegmentView, rect: Rect) {
        // Saving and restoring to the count keeps the translation from leaking into later draws,
        // even if draw throws.
        val saveCount = canvas.save()
        try {
            // The view draws from its own origin, so the canvas is moved to the rect's top-left
            // before layout and draw.
            canvas.translate(rect.left.toFloat(), rect.top.toFloat())
            view.layout(rect.left, rect.top, rect.right, rect.bottom)
            view.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    private fun drawPulse(canvas: Canvas, cx: Float, cy: Float, radius: Float) {
        circlePaint.color = currentPulseColor()
        canvas.drawCircle(cx, cy, radius, circlePaint)
    }

    private fun currentPulseColor(): Int {
        // The fraction runs from 0 to 2 because it is divided by half the duration. With a
        // duration of 1000 and a clock remainder of 750, the fraction is 1.5. The
        // accelerate-decelerate curve maps 0, 1 and 2 to 0, 1 and 0, so the colour goes red to
        // red50 and back within one cycle.
        val fraction = ((System.currentTimeMillis() % pulseDurationMillis) / (pulseDurationMillis / 2f))
        val interpolatedFraction = interpolator.getInterpolation(fraction)
        return colorEvaluator.evaluate(interpolatedFraction, pulseStartColor, pulseEndColor) as Int
    }

    private fun isTimeWithinRange(time: LocalDateTime): Boolean {
        return time.isAfter(stationItems.first().departureTime) && time.isBefore(stationItems.last().arrivalTime)
    }

    private fun findCurrentItem(time: LocalDateTime): StationItemData? {
        // The first and last stations are excluded, and the time must lie strictly between arrival
        // and departure for the train to count as standing there.
        return stationItems.drop(1).dropLast(1).firstOrNull {
            val arrivalTime = it.arrivalTime
            val departureTime = it.departureTime
            arrivalTime != null && departureTime != null && time.isAfter(arrivalTime) && time.isBefore(departureTime)
        }
    }

    private fun findEnclosingItems(time: LocalDateTime): Pair<StationItemData, StationItemData>? {
        // Consecutive timed stations are paired, and the first pair whose departure-to-arrival
        // window strictly contains the time wins. A time exactly at a departure or arrival matches
        // no pair.
        return stationItems.zipWithNext().firstOrNull { (current, next) ->
            val currentDeparture = current.departureTime
            val nextArrival = next.arrivalTime
            currentDeparture != null && nextArrival != null && time.isAfter(currentDeparture) && time.isBefore(nextArrival)
        }
    }
}
