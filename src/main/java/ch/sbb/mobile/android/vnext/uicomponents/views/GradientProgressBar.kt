/*
 * Inflates its bound layout into itself and, when measured, keeps the parent's width spec but
 * forces the height to exactly 1.5 dp in pixels.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.GradientProgressBarBinding
import app.ui.helpers.dpToPx

class GradientProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        GradientProgressBarBinding.inflate(LayoutInflater.from(context), this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Whatever height the parent offers is replaced by an EXACTLY spec, so the bar stays this
        // thin even under wrap_content or match_parent.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(1.5.dpToPx(context).toInt(), MeasureSpec.EXACTLY))
    }

}
