/*
 * Keeps the selected tab index and redraws on every change. setTabs and setTabWidth supply the
 * geometry, and selectTab updates the index, notifies the listener and animates fraction from 0 to
 * 1. onDraw builds the bar path with a WaveShape under the selected tab. The wave is cached and
 * dropped whenever the tab width or the selection changes, so it is rebuilt at the new centre. The
 * tab ImageViews supply positions and default images, but this view draws the icons itself.
 */
package app.tabbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.R
import navigation.SectionTabListener

/**
 * The bar behind the tabs of FancyTabLayout: draws the bar with a wave under the selected tab and
 * the tabs' icons, and turns taps into tab selections for its SectionTabListener.
 */
class TabBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    /**
     * Stays -1 until the first selection, so the first selectTab call reports no closed tab.
     */
    var selectedPos: Int = -1
        private set

    private var tabs: List<ImageView> = emptyList()
    private var topPadding = 0
    private var shadowThickness = 0f
    private var bottomSpace = 0
    private var tabWidth = 0
    private var listener: SectionTabListener? = null
    /**
     * Maps a tab position to a drawable resource. A missing entry reads as 0, which means the
     * tab's own drawable is used.
     */
    private val iconRes = SparseIntArray()
    private var wave: WaveShape? = null
    /**
     * Wave growth passed to updateWave. 1 is the final state, and it is also used when no
     * animation runs.
     */
    private var fraction = 1f
    private val path = Path()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.white)
    }

    fun setTabs(tabs: List<ImageView>, topPadding: Int, shadowThickness: Float, bottomSpace: Int) {
        this.tabs = tabs
        this.topPadding = topPadding
        this.shadowThickness = shadowThickness
        this.bottomSpace = bottomSpace
        invalidate()
    }

    fun setTabWidth(width: Int) {
        tabWidth = width
        wave = null
        invalidate()
    }

    fun setOnTabSelectedListener(listener: SectionTabListener) {
        this.listener = listener
    }

    /**
     * Sets the icon drawn for the tab at position in place of the tab's own image.
     */
    fun setIconRes(position: Int, res: Int) {
        iconRes.put(position, res)
        invalidate()
    }

    /**
     * Selecting the selected tab again is a reselection; otherwise the old tab is closed and the new
     * one opened. animate grows the wave under the new tab.
     */
    fun selectTab(position: Int, animate: Boolean = true) {
        // Out-of-range positions are ignored, which includes every position while tabs is empty.
        if (position !in tabs.indices) return
        if (position == selectedPos) {
            // A reselection is reported only for animated calls, so selecting the current tab with
            // animate false does nothing.
            if (animate) listener?.onTabReselected(position)
            return
        }
        val previous = selectedPos
        selectedPos = position
        wave = null
        if (previous >= 0) listener?.onTabClosed(previous)
        listener?.onTabOpened(position)
        if (animate) {
            // No duration is set, so ValueAnimator's default duration applies.
            ValueAnimator.ofFloat(0f, 1f).apply {
                addUpdateListener { fraction = it.animatedValue as Float; invalidate() }
                start()
            }
        } else {
            fraction = 1f
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) {
            // Finds the tab whose horizontal span contains the touch. A left edge belongs to its
            // own tab, and a right edge belongs to the next tab.
            val index = tabs.indexOfFirst { event.x >= it.left && event.x < it.right }
            if (index >= 0) {
                performClick()
                selectTab(index)
            }
        }
        // Returning true for every event keeps the gesture coming to this view, so ACTION_UP
        // arrives after ACTION_DOWN.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The wave size comes from setTabWidth, otherwise from the first tab's width, otherwise 0,
        // and a size of 0 skips the wave.
        val size = if (tabWidth > 0) tabWidth else tabs.firstOrNull()?.width ?: 0
        // Example: topPadding 8, size 40 and shadowThickness 2 give a top of 8 + 20 + 2 = 30, so
        // the bar is drawn from 30 px down.
        val top = topPadding + size / 2f + shadowThickness
        path.reset()
        path.moveTo(0f, 0f)
        val tab = tabs.getOrNull(selectedPos)
        if (tab != null && size > 0) {
            // The wave is centred on the selected tab, with size / 4 as its third argument, for
            // example 10 for a 40 px tab.
            val shape = wave ?: WaveShape((tab.left + tab.right) / 2, 0, size / 4).also { wave = it }
            shape.updateWave(fraction, 0f, 0, 0f, width)
            shape.drawWave(path)
        }
        path.lineTo(width.toFloat(), 0f)
        // Path coordinates are relative to the translated top, so height - top ends at the view's
        // bottom edge.
        path.lineTo(width.toFloat(), height - top)
        path.lineTo(0f, height - top)
        path.close()
        canvas.save()
        canvas.translate(0f, top)
        canvas.drawPath(path, paint)
        canvas.restore()
        tabs.forEachIndexed { index, view ->
            val res = iconRes.get(index)
            // An icon set through setIconRes wins over the tab's drawable, and a tab with neither
            // is skipped.
            val icon = (if (res != 0) ContextCompat.getDrawable(context, res) else view.drawable) ?: return@forEachIndexed
            val pad = view.paddingLeft
            // The tab's left padding is used to inset all four sides of the icon.
            icon.setBounds(view.left + pad, view.top + pad, view.right - pad, view.bottom - pad)
            canvas.save()
            // The tab's translationY moves its drawn icon, so moving the tab view vertically moves
            // the icon too.
            canvas.translate(0f, view.translationY)
            icon.draw(canvas)
            canvas.restore()
        }
    }
}
