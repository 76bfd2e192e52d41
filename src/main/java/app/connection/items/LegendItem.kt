/*
 * List row wrapping a LegendView.LegendData; its type getter always returns LEGEND.
 */
package app.connection.items

import ch.sbb.mobile.android.vnext.uicomponents.views.LegendView

data class LegendItem(
    override val itemId: Long,
    val legend: LegendView.LegendData
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.LEGEND
}
