/*
 * A swipe-to-refresh layout with theme colours for the spinner and its background. The spinner's
 * start and end offsets can be set from XML or from code.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ch.sbb.mobile.android.vnext.uicomponents.R

class SbbSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {

    init {

        setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context, R.color.white_or_charcoal))
        setColorSchemeColors(ContextCompat.getColor(context, R.color.black_or_white))

        val attrs = context.obtainStyledAttributes(attrs, R.styleable.SbbSwipeRefreshLayout)

        val progressOffsetStart = attrs.getDimensionPixelSize(R.styleable.SbbSwipeRefreshLayout_progressViewOffsetStart, 0)
        val progressOffsetEnd = attrs.getDimensionPixelSize(R.styleable.SbbSwipeRefreshLayout_progressViewOffsetEnd, 0)

        // Both offsets at 0 means the attributes were absent or zero, and the layout keeps its
        // default spinner position. The first argument, false, keeps the spinner from scaling.
        if (progressOffsetStart != 0 || progressOffsetEnd != 0) {
            setProgressViewOffset(
                false,
                progressOffsetStart,
                progressOffsetEnd
            )
        }

        attrs.recycle()
    }

    /**
     * Same call as the XML path, but applied even when both values are 0.
     */
    fun setProgressOffsets(progressOffsetStart: Int, progressOffsetEnd: Int) = setProgressViewOffset(false, progressOffsetStart, progressOffsetEnd)
}
