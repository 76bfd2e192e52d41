/*
 * Shows the occupancy level of first and second class as a row of label and icon pairs, laid out
 * horizontally and centred vertically. A caller passes an OccupancyInfo to setOccupancyInfo, which
 * hides each class whose level is not known, sets the icon and a spoken description for each known
 * class, and then replaces the description of the whole row. In the layout editor a fixed sample
 * is shown so the preview is not empty.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.model.OccupancyLevel
import app.ui.binding.OccupancyBinding
import app.dates.AccessibilityHelper
import app.connection.section.OccupancyInfo

class OccupancyView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null, 0)

    /**
     * Inflated with this view as parent, so the layout's children become children of this
     * LinearLayout.
     */
    private val binding = OccupancyBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        if (isInEditMode) {
            setOccupancyInfo(OccupancyInfo(OccupancyLevel.LOW, OccupancyLevel.VERY_HIGH))
        }
    }


    /**
     * Each class is handled on its own: label and icon are shown only when isKnown() is true, and
     * only then are the icon and the class description set. For a known class the description is
     * the class label string followed directly by the level's description string. The row
     * description from AccessibilityHelper is assigned last and covers the whole view.
     */
    fun setOccupancyInfo(occupancyInfo: OccupancyInfo) = with(binding) {

        firstClassLabel.visibility = if (occupancyInfo.firstClassOccupancy.isKnown()) View.VISIBLE else View.GONE
        firstClassIcon.visibility = if (occupancyInfo.firstClassOccupancy.isKnown()) View.VISIBLE else View.GONE
        if (occupancyInfo.firstClassOccupancy.isKnown()) {
            firstClassIcon.setImageResource(occupancyInfo.firstClassOccupancy.iconResource ?: 0)
            firstClass.contentDescription = context.getString(R.string.accessibility_label_occupancy_firstclass) + context.getString(occupancyInfo.firstClassOccupancy.accessibilityDescriptionResource ?: 0)
        }

        secondClassLabel.visibility = if (occupancyInfo.secondClassOccupancy.isKnown()) View.VISIBLE else View.GONE
        secondClassIcon.visibility = if (occupancyInfo.secondClassOccupancy.isKnown()) View.VISIBLE else View.GONE
        if (occupancyInfo.secondClassOccupancy.isKnown()) {
            secondClassIcon.setImageResource(occupancyInfo.secondClassOccupancy.iconResource ?: 0)
            secondClass.contentDescription = context.getString(R.string.accessibility_label_occupancy_secondclass) + context.getString(occupancyInfo.secondClassOccupancy.accessibilityDescriptionResource ?: 0)
        }

        contentDescription = AccessibilityHelper.describe(occupancyInfo, resources)
    }
}
