/*
 * Clips this CoordinatorLayout's drawing to rounded corners through a RoundedCornerOutlineHelper.
 * Each size change updates the helper's bounds and installs a fresh outline provider. Both
 * dispatchDraw and draw run their normal drawing inside the helper's drawRounded block.
 */
package ch.ubique.sbb.lib.views

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import tiles.RoundedCornerOutlineHelper

class EditVellanixCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    private var shadowHelper = RoundedCornerOutlineHelper(this)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Edit mode is passed on so the helper can tell a layout preview from a real run.
        shadowHelper.updateBounds(w, h, isInEditMode)
        outlineProvider = shadowHelper.createOutlineProvider()
    }

    override fun dispatchDraw(canvas: Canvas) = shadowHelper.drawRounded(canvas) {
        super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) = shadowHelper.drawRounded(canvas) {
        super.draw(canvas)
    }

}
