/*
 * Common contract for list rows: a ListItemType tag plus a numeric id.
 */
package app.connection.items

interface ListItem {
    val type: ListItemType
    val itemId: Long
}
