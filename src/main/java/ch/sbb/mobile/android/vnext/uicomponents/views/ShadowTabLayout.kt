/*
 * Extends TabLayout so that the selected-tab indicator is a rounded shape drawable with a shadow.
 * Clipping is turned off so the shadow can draw outside child bounds. Disabling the layout
 * disables every child and removes the indicator's elevation.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.ui.helpers.dpToPx
import app.ui.helpers.setEnabledRecursively
import ch.sbb.mobile.android.vnext.uicomponents.R
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.tabs.TabLayout

class ShadowTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : TabLayout(context, attrs, defStyle) {

    var drawable: MaterialShapeDrawable? = null

    init {
        clipChildren = false
        clipToPadding = false

        // Adapt the paddings of the tab strip
        val padding = 2.5f.dpToPx(context).toInt()
        // Assumes the first child is the tab strip LinearLayout, and insets the tabs by 2.5 dp on
        // each side.
        val tabStrip = getChildAt(0) as LinearLayout
        tabStrip.setPadding(padding, padding, padding, padding)

        // Create tab indicator
        drawable = MaterialShapeDrawable(
            ShapeAppearanceModel()
                .toBuilder()
                .setAllCorners(0, 20.dpToPx(context))
                .build()
        ).apply {
            // The elevation uses the dp4 dimension, which is what gives the indicator its shadow.
            // setEnabled restores this same value.
            elevation = context.resources.getDimension(R.dimen.dp4)
            setShadowCompatibilityMode(2)
            setShadowColor(ContextCompat.getColor(context, R.color.smoke_or_charcoal))
        }.also { indicator -> setSelectedTabIndicator(indicator) }
    }

    override fun setEnabled(isEnable: Boolean) {
        super.setEnabled(isEnable)

        children.forEach { it.setEnabledRecursively(isEnable) }
        // A disabled layout drops the indicator's elevation to 0, which removes its shadow.
        // Enabling the layout restores the dp4 value.
        drawable?.setElevation(if (isEnable) context.resources.getDimension(R.dimen.dp4) else 0f)
    }
}
