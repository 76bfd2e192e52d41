/*
 * A ConstraintLayout that hands rounded-corner rendering to RoundedCornerOutlineHelper. Each size
 * change updates the helper's bounds and installs a new outline provider. draw and dispatchDraw
 * both run the superclass drawing inside the helper's drawRounded.
 */
package ch.ubique.sbb.lib.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import tiles.RoundedCornerOutlineHelper

class VellanixRoundConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * If a new helper is assigned, the outline already installed stays in use until the next size
     * change.
     */
    var roundedCornerOutlineHelper: RoundedCornerOutlineHelper = RoundedCornerOutlineHelper(this)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        roundedCornerOutlineHelper.updateBounds(w, h, isInEditMode)
        // The provider is created after the bounds update, so the outline matches the new size.
        outlineProvider = roundedCornerOutlineHelper.createOutlineProvider()
    }

    override fun dispatchDraw(canvas: Canvas) {
        roundedCornerOutlineHelper.drawRounded(canvas) { super.dispatchDraw(canvas) }
    }

    override fun draw(canvas: Canvas) {
        roundedCornerOutlineHelper.drawRounded(canvas) { super.draw(canvas) }
    }
}
