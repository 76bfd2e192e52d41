/*
 * Singleton sort-order row of the departure list, using the interface's default title, subtitle
 * and id.
 */
package app.sections

import android.content.Context

object SortOrderItem : DepartureListItem {
    override val type: DepartureItemType = DepartureItemType.SORT_ORDER
    override fun getTitle(context: Context): String
        = DepartureListItem.DepartureListItemDefaults.defaultTitle(this, context)
    override fun getSubtitle(context: Context): String
        = DepartureListItem.DepartureListItemDefaults.defaultSubtitle(this, context)
    /**
     * Must stay below type, which computeItemId reads during initialization; ordinal 0 gives 0 shl
     * 48 = 0.
     */
    override val itemId: Long = computeItemId()

    fun computeItemId(): Long = DepartureListItem.DepartureListItemDefaults.defaultItemId(this)
}
