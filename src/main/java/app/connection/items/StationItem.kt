/*
 * Row for one station, whose name may be null.
 */
package app.connection.items

data class StationItem(
    override val itemId: Long,
    val name: String?
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.STATION
}
