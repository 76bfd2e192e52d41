/*
 * List row holding the last update timestamp; its type is writable.
 */
package app.connection.items

data class ConnectionOutdatedItem(
    override val itemId: Long,
    val lastUpdateTimestamp: Long
) : ListItem {
    override var type: ListItemType = ListItemType.OUTDATED
}
