/*
 * An indeterminate progress bar drawn with a red wobble drawable scaled by screen density, shown
 * or hidden through contentLoading.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.dots.WobbleIndeterminateDrawable

class SbbLoadingView(context: Context, attrs: AttributeSet?) : ContentLoadingProgressBar(context, attrs) {
    var contentLoading: Boolean = false
        set(value) {
            field = value
            // The show and hide of ContentLoadingProgressBar apply its own delay and minimum
            // display time rather than switching at once.
            if (value) show() else hide()
        }

    init {
        isIndeterminate = true
        indeterminateDrawable = WobbleIndeterminateDrawable(resources.displayMetrics.density, ContextCompat.getColor(context, R.color.red))
    }
}
