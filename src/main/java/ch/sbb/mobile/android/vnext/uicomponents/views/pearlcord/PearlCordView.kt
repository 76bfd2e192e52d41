/*
 * A horizontal ViewGroup that draws a journey as a row of segment children, one per
 * PearlCordSegmentData, whose widths follow each segment's share of the total duration but never
 * drop below a per-position minimum. Setting segmentData rebuilds the children, restarts the
 * realtime dot and requests layout. onMeasure asks for at least the summed minimum widths, and
 * onLayout splits the available width, places the segments left to right, then places the dot.
 * When showRealtime is on, a fixed-rate timer posts dot updates to the UI thread, and dispatchDraw
 * tints the part of the cord left of the dot.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.pearlcord

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.core.content.ContextCompat
import app.journey.pearlcord.DotView
import app.journey.pearlcord.PearlCordSegmentData
import app.journey.pearlcord.PearlCordSegmentOptions
import app.journey.pearlcord.PearlPosition
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.math.PixelUtils
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class PearlCordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Dimensions come from resources already converted to pixels, so all width arithmetic below is
     * in pixels.
     */
    private val pearlSizeLarge =
        context.resources.getDimension(R.dimen.pearl_size_large)
    private val pearlSizeSmall =
        context.resources.getDimension(R.dimen.pearl_size_small)
    private val minimumCordLength =
        context.resources.getDimension(R.dimen.pearl_cord_line_minimum_length)
    private val segmentSpacing =
        context.resources.getDimension(R.dimen.pearl_cord_segment_spacing)

    /**
     * Used as the layer paint in dispatchDraw: SRC_ATOP with a solid colour recolours everything
     * drawn into the layer while keeping its alpha, so the already travelled part of the cord
     * appears in one colour.
     */
    private val layerPaint = Paint().apply {
        colorFilter =
            PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.metal_or_smoke),
                PorterDuff.Mode.SRC_ATOP,
            )
    }

    /**
     * Changing this removes any existing dot and timer and, if true, adds a fresh dot and starts
     * the timer before layout is requested.
     */
    var showRealtime = false
        set(value) {
            field = value
            this.restartRealtime()
            this.requestLayout()
        }
    /**
     * totalDuration is recomputed only for a non-empty list whose first departure precedes its
     * last arrival; otherwise it keeps its previous value. rebuildSegments removes every child,
     * including the dot, which is why restartRealtime must run after it.
     */
    var segmentData = listOf<PearlCordSegmentData>()
        set(value) {
            field = value
            if (value.isNotEmpty() && (value.first().departureTimestamp < value.last().arrivalTimestamp)) {
                totalDuration = value.map { it.duration }.sum()
            }
            this.rebuildSegments()
            this.restartRealtime()
            this.requestLayout()
        }
    /**
     * Left edge of the dot in this view's coordinates; 0 means no dot is placed, and dispatchDraw
     * then draws normally.
     */
    private var currentPositionX = 0f
    private var currentPositionView: DotView? = null
    /**
     * Period of the realtime timer in milliseconds; can be overridden by the
     * realtimeUpdateInterval attribute.
     */
    private var realtimeUpdateInterval = 1000L
    private var realtimeTimer: Timer? = null

    /**
     * Minimum widths per position: the single segment holds two large pearls, end segments one
     * large pearl, middle segments only a small one. With a cord of 20, large 16 and small 8,
     * these are 52, 36, 44 and 28.
     */
    private val singleSegmentWidth = PixelUtils.roundToInt(minimumCordLength + 2 * pearlSizeLarge)
    private val firstSegmentWidth = PixelUtils.roundToInt(minimumCordLength + pearlSizeLarge)
    private val lastSegmentWidth = PixelUtils.roundToInt(pearlSizeSmall + minimumCordLength + pearlSizeLarge)
    private val middleSegmentWidth = PixelUtils.roundToInt(minimumCordLength + pearlSizeSmall)

    private val segmentViews = mutableListOf<PearlCordSegmentView>()

    /**
     * Denominator for the proportional widths in the first pass of computeSegmentWidths.
     */
    private var totalDuration = 0L

    /**
     * In the layout editor, sample segments are set so the preview shows a cord.
     */
    init {
        this.readAttributes(attrs)
        if (this.isInEditMode) {
            segmentData = (
                listOf(
                    PearlCordSegmentData(false, false, false, 0L, 10L),
                    PearlCordSegmentData(true, false, false, 11L, 16L),
                    PearlCordSegmentData(false, false, false, 20L, 40L),
                    PearlCordSegmentData(false, false, false, 45L, 55L),
                    PearlCordSegmentData(false, false, false, 56L, 60L),
                )
            )
        }
    }

    override fun canAnimate(): Boolean {
        return true
    }

    /**
     * First pass: each segment gets duration / totalDuration of the width without spacing, and any
     * below its position's minimum is pinned there, adding to minWidth. Unpinned segments add
     * their duration to scalingDuration. If the view is wide enough, the loop hands
     * widthWithoutSpacing - minWidth to the unpinned segments in proportion to their durations,
     * pinning any that fall short, until the widths sum to within 1px. Example: 300px, no spacing,
     * durations 10 and 90 give 30 and 270. The first is pinned at 36, then the second gets 264,
     * and the sum is 300. segmentData[index] matches segmentViews[index] because both come from
     * rebuildSegments.
     */
    private fun computeSegmentWidths(): Map<PearlCordSegmentView, Float> {
        val minimumWidth = getMinimumRequiredWidth()
        val totalWidth = (width - paddingStart - paddingEnd).toFloat()
        val totalSpacing = segmentSpacing * (segmentViews.size - 1)
        val widthWithoutSpacing = totalWidth - totalSpacing
        // With one segment there is no spacing, so it takes the whole inner width.
        if (segmentViews.size == 1) {
            return mapOf(segmentViews.first() to widthWithoutSpacing)
        } else {
            // Each entry: whether the segment is pinned to its minimum width, and its width
            val widths = mutableListOf<Pair<Boolean, Float>>()
            var minWidth = 0f
            var scalingDuration = 0L
            segmentViews.forEachIndexed { index, _ ->
                val current = segmentData[index]
                val width = current.duration / totalDuration.toFloat() * widthWithoutSpacing
                when {
                    // The first and last checks come before the middle one so that end segments
                    // use their larger minimums.
                    index == 0 && width < firstSegmentWidth -> {
                        minWidth += firstSegmentWidth
                        widths.add(true to firstSegmentWidth.toFloat())
                    }

                    index == segmentViews.lastIndex && width < lastSegmentWidth -> {
                        minWidth += lastSegmentWidth
                        widths.add(true to lastSegmentWidth.toFloat())
                    }

                    width < middleSegmentWidth -> {
                        minWidth += middleSegmentWidth
                        widths.add(true to middleSegmentWidth.toFloat())
                    }

                    else -> {
                        scalingDuration += current.duration
                        widths.add(false to width)
                    }
                }
            }
            // When narrower than the minimum, the first-pass widths are returned unchanged and the
            // row may run past the right padding.
            if (totalWidth >= minimumWidth) {
                // Redistribute the remaining width among the scalable segments until they fill the available space
                var widthSum = widths.map { it.second }.sum()
                while (abs(widthSum - widthWithoutSpacing) > 1f) {
                    // Space left for the unpinned segments after removing everything pinned so
                    // far.
                    val scalingWidth = widthWithoutSpacing - minWidth
                    segmentViews.indices.forEach { index ->
                        if (!widths[index].first) {
                            val current = segmentData[index]
                            val width = current.duration / scalingDuration.toFloat() * scalingWidth
                            when {
                                index == 0 && width < firstSegmentWidth -> {
                                    minWidth += firstSegmentWidth
                                    scalingDuration -= current.duration
                                    widths[index] = true to firstSegmentWidth.toFloat()
                                }

                                index == segmentViews.lastIndex && width < lastSegmentWidth -> {
                                    minWidth += lastSegmentWidth
                                    scalingDuration -= current.duration
                                    widths[index] = true to lastSegmentWidth.toFloat()
                                }

                                width < middleSegmentWidth -> {
                                    minWidth += middleSegmentWidth
                                    scalingDuration -= current.duration
                                    widths[index] = true to middleSegmentWidth.toFloat()
                                }

                                else -> {
                                    widths[index] = false to width
                                }
                            }
                        }
                    }
                    widthSum = widths.map { it.second }.sum()
                }
            }
            // toMap keeps insertion order, so layoutSegments places the segments in data order.
            return segmentViews.zip(widths) { view, size -> view to size.second }.toMap()
        }
    }

    /**
     * Reads the PearlCordView styleable attributes, with realtime off and 1000 ms as defaults; the
     * TypedArray is recycled afterwards.
     */
    private fun readAttributes(attrs: AttributeSet?) {
        val ta = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PearlCordView,
            0,
            0,
        )
        this.showRealtime = ta.getBoolean(R.styleable.PearlCordView_showRealtime, false)
        this.realtimeUpdateInterval =
            ta.getInteger(R.styleable.PearlCordView_realtimeUpdateInterval, 1000).toLong()
        ta.recycle()
    }

    /**
     * Timestamps are compared in whole seconds since the epoch. An indefinitely delayed segment is
     * taken at once. If now is before the first departure, or after every arrival, nothing is
     * found and the dot is hidden. If now falls before a later segment's departure, the dot sits
     * at that segment's start. If now falls within a segment, the dot moves along it.
     */
    private fun updateCurrentPosition(currentPosition: DotView) {
        if (!showRealtime) return
        var currentView: View? = null
        var currentSegment: PearlCordSegmentData? = null
        val currentTimestamp = System.currentTimeMillis() / 1000

        // Find the segment the current position belongs to
        for ((index, segment) in segmentData.withIndex()) {
            if (segment.isIndefinitelyDelayed) {
                currentView = segmentViews[index]
                currentSegment = segment
            }
            if (currentTimestamp < segment.departureTimestamp) {
                if (index <= 0) break
                currentView = segmentViews[index]
            } else if (currentTimestamp > segment.arrivalTimestamp) {
                continue
            } else {
                currentView = segmentViews[index]
            }
            currentSegment = segment
            break
        }
        val lastView = currentView == segmentViews.lastOrNull()
        if (currentSegment != null && currentView != null) {
            // Elapsed seconds are clamped at 0, and the percentage is capped at 1. A zero-duration
            // segment counts as finished, and an indefinitely delayed departure holds the dot at
            // the start. Example: departure 100, duration 50 and now 125 give 0.5.
            val duration =
                max(0L, currentTimestamp - currentSegment.departureTimestamp)
            val percentage = when {
                currentSegment.isDepartureIndefinitelyDelayed -> 0.0f
                currentSegment.duration > 0 -> (min(
                    1.0f,
                    duration.toFloat() / currentSegment.duration,
                ))

                else -> 1.0f
            }
            val viewWidth = pearlSizeLarge
            // The dot may travel the segment width minus half a pearl, or minus a whole pearl on
            // the last segment so it stays inside the view. Example: left 40, width 120, pearl 16
            // and 0.5 give a range of 112 and x = 96.
            val segmentWidth = max(
                0f,
                if (!lastView) currentView.width - viewWidth / 2f
                else currentView.width - viewWidth,
            )

            val minX = currentView.left.toFloat()
            val maxX = minX + segmentWidth
            currentPositionX = minX + segmentWidth * percentage
            currentPosition.visibility = View.VISIBLE
            currentPosition.layout(
                currentPositionX.toInt(),
                paddingTop,
                (currentPositionX + viewWidth).toInt(),
                height - paddingBottom,
            )

            // At the end of a non-last segment, the dot glides across the spacing to the next
            // segment's start over 200 ms. Each frame stores the new x for dispatchDraw and moves
            // only the dot.
            if (currentPositionX.toInt() == maxX.toInt() && !lastView) {
                ValueAnimator.ofFloat(
                    currentPositionX,
                    maxX + segmentSpacing + viewWidth / 2f,
                ).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    setDuration(200L)
                    addUpdateListener {
                        updateCurrentPosition(
                            (it.animatedValue as Float).also { newPosition -> currentPositionX = newPosition },
                            currentPosition,
                        )
                    }
                }.let {
                    it.start()
                }
            }

        } else {
            // Resetting x to 0 makes dispatchDraw fall back to plain drawing.
            this.currentPositionX = 0f
            currentPosition.visibility = View.GONE
        }
    }

    /**
     * Sum of the per-position minimums plus the gaps. Example: three segments with spacing 4 give
     * 8 + 36 + 44 + 28 = 116. Both callers reach it only with non-empty segments.
     */
    private fun getMinimumRequiredWidth(): Float {
        val totalSpacing = segmentSpacing * (segmentData.size - 1)
        return totalSpacing + when (segmentData.size) {
            1 -> singleSegmentWidth
            2 -> firstSegmentWidth + lastSegmentWidth
            else -> firstSegmentWidth + lastSegmentWidth + (segmentData.size - 2) * middleSegmentWidth
        }
    }

    /**
     * Per-frame variant for the glide animation: it lays out the dot at the given x without
     * searching for a segment.
     */
    private fun updateCurrentPosition(
        newValue: Float,
        currentPosition: DotView,
    ) {
        currentPosition.layout(
            newValue.toInt(),
            paddingTop,
            (newValue + pearlSizeLarge).toInt(),
            height - paddingBottom,
        )
    }

    /**
     * A float accumulator carries the x position so rounding errors don't build up; each child's
     * edges are rounded separately, and a gap of segmentSpacing follows each child.
     */
    private fun layoutSegments(segmentsWithWidth: Map<PearlCordSegmentView, Float>) {
        var currentXPos = paddingStart.toFloat()
        segmentsWithWidth.forEach { (child, width) ->
            child.layout(
                PixelUtils.roundToInt(currentXPos),
                paddingTop,
                PixelUtils.roundToInt(currentXPos + width),
                (bottom - top) - paddingBottom
            )
            currentXPos += width + segmentSpacing
        }
    }

    /**
     * Stopping first keeps at most one dot and one timer alive.
     */
    private fun restartRealtime() {
        this.stopRealtime()
        this.startRealtime()
    }

    private fun startRealtime() {
        if (showRealtime) {
            val currentPosition = DotView(context)
            this.addView(currentPosition)
            currentPositionView = currentPosition
            startRealtimeTimer()
        }
    }

    private fun startRealtimeTimer() {
        // The timer runs on its own non-daemon thread with no initial delay. Posting to the dot
        // moves the layout work onto the UI thread.
        realtimeTimer = fixedRateTimer(null, false, 0, realtimeUpdateInterval.toLong()) {
            currentPositionView?.let { view ->
                view.post {
                    updateCurrentPosition(view)
                }
            }
        }
    }

    private fun stopRealtime() {
        realtimeTimer?.cancel()
        removeView(currentPositionView)
        currentPositionView = null
    }

    /**
     * The position tells each segment which pearls to draw: SINGLE for a lone segment, otherwise
     * FIRST, LAST or MIDDLE by index.
     */
    private fun rebuildSegments() {
        this.segmentViews.clear()
        this.removeAllViews()
        segmentData.forEachIndexed { index, segment ->
            val childView = PearlCordSegmentView(context)
            childView.setOrientation(true)
            val pearlCordViewPosition = when {
                this.segmentData.size == 1 -> PearlPosition.SINGLE
                index == 0 -> PearlPosition.FIRST
                index == this.segmentData.lastIndex -> PearlPosition.LAST
                else -> PearlPosition.MIDDLE
            }
            val segmentViewOptions = PearlCordSegmentOptions.FACTORY.create(
                pearlCordViewPosition, segment.isCancelled,
            )
            childView.setOptions(segmentViewOptions)
            this.segmentViews.add(childView)
            this.addView(childView)
        }
    }

    /**
     * ViewGroup routes its other addView overloads through this one, so only segment views and
     * dots can ever become children.
     */
    override fun addView(child: View?, index: Int, params: LayoutParams?) {
        if (child !is PearlCordSegmentView && child !is DotView) throw IllegalArgumentException("Child view must be an instance of PearlCordSegmentView or CurrentPositionPearlView")
        super.addView(child, index, params)
    }

    /**
     * While the dot is shown, the segments are drawn twice. The first pass goes into a layer
     * bounded left of the dot's centre with the tinting paint. The second goes into an untinted
     * layer bounded right of the centre. The dot is then drawn on top of both.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (showRealtime && currentPositionX > 0) {
            val leftRect = RectF(
                0f,
                0f,
                currentPositionX + pearlSizeLarge / 2f,
                height.toFloat(),
            )

            canvas.saveLayer(leftRect, layerPaint)
            segmentViews.forEach {
                drawChild(canvas, it, drawingTime)
            }
            canvas.restore()

            val rightRect =
                RectF(
                    currentPositionX + pearlSizeLarge / 2f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                )

            canvas.saveLayer(rightRect, null)
            segmentViews.forEach {
                drawChild(canvas, it, drawingTime)
            }
            canvas.restore()
            drawChild(canvas, currentPositionView!!, drawingTime)
        } else {
            super.dispatchDraw(canvas)
        }
    }

    /**
     * Restarts the timer that onDetachedFromWindow cancelled; the dot view itself stays a child.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (showRealtime && realtimeTimer == null) startRealtimeTimer()
    }

    /**
     * The reference is cleared so that the check in onAttachedToWindow sees no timer and starts a
     * new one.
     */
    override fun onDetachedFromWindow() {
        realtimeTimer?.cancel()
        realtimeTimer = null
        super.onDetachedFromWindow()
    }

    /**
     * The given bounds are ignored, and widths come from the view's current width and padding. The
     * dot is placed last because it reads the segments' new left and width.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (segmentViews.isEmpty()) return
        val segmentWidths = computeSegmentWidths()
        layoutSegments(segmentWidths)
        currentPositionView?.let { this.updateCurrentPosition(it) }
    }


    /**
     * Children are never measured; they get their bounds only in onLayout. The requested size is
     * the summed minimum width and one large pearl's height, each plus padding, resolved against
     * the parent's spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (segmentData.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val minimumWidth = getMinimumRequiredWidth()
        val minimumHeight = pearlSizeLarge
        setMeasuredDimension(
            View.resolveSize(
                (suggestedMinimumWidth + minimumWidth + paddingStart + paddingEnd).toInt(),
                widthMeasureSpec,
            ),
            View.resolveSize(
                (minimumHeight + suggestedMinimumHeight + paddingBottom + paddingTop).toInt(),
                heightMeasureSpec,
            ),
        )
    }
}
