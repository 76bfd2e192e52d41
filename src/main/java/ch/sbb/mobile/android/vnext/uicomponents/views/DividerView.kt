/*
 * Measures itself as a full-width line and fills it with its background colour; the class is open
 * so that DividerWithArrowView can build on it.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import ch.sbb.mobile.android.vnext.uicomponents.R
import kotlin.math.roundToInt

/**
 * A horizontal hairline between content blocks; one dp high unless the layout gives a fixed height.
 */
open class DividerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    init {
        // A colour is filled in only when the layout or style set no background.
        if (background == null) setBackgroundResource(R.color.cloud_or_anthracite)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The line is one dp in whole pixels and at least 1: density 2.625 gives 3 px, and density
        // 0.4 would round to 0 and is raised to 1.
        val lineHeight = resources.displayMetrics.density.roundToInt().coerceAtLeast(1)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            lineHeight
        }
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), height)
    }
}
