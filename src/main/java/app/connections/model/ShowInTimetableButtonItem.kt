/*
 * Describes a button row whose title is a string resource id and whose row id is fixed.
 */
package app.connections.model

data class ShowInTimetableButtonItem(
    val titleStringRes: Int,
) : OverviewItem {

    override val type: OverviewItem.ItemType = OverviewItem.ItemType.SHOW_IN_TIMETABLE_BUTTON
    /**
     * This id is distinct from the other fixed ids, Long.MIN_VALUE + 1 and + 2.
     */
    override val id: Long = Long.MIN_VALUE + 3
}
