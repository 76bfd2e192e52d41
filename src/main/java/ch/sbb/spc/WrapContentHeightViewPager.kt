/*
 * Sizes a ViewPager to its tallest child by measuring every child with unconstrained height and
 * then giving that maximum to the normal ViewPager measurement as an exact height.
 */
package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class WrapContentHeightViewPager constructor(context: Context, attrs: AttributeSet?) :
    ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec

        var height = 0
        for (childIndex in 0 until childCount) {
            val child = getChildAt(childIndex)
            // Each child reports its natural height; children 120 and 300 tall give 300.
            child.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val childHeight = child.measuredHeight
            if (childHeight > height) {
                height = childHeight
            }
        }
        // With no children, or only zero-height ones, the parent's original height spec is kept.
        if (height != 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }

        // Only a spec of 0 (UNSPECIFIED with size 0) is altered, which becomes a size of
        // 1.
        super.onMeasure(
            if (widthMeasureSpec == 0) 1 else widthMeasureSpec,
            if (heightMeasureSpec == 0) 1 else heightMeasureSpec
        )
    }
}
