/*
 * Connection-level realtime notice row; icon name and description may each be null.
 */
package app.connection.items

data class ConnectionRealtimeInfoItem(
    override val itemId: Long,
    val iconName: String?,
    val description: String?
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.CONNECTION_REALTIME_INFO
}
