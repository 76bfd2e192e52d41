/*
 * Gives every commute list row a stable id and a view type.
 */
package app.commute2

/**
 * A row of the commuting route list. itemId identifies the row across list updates (diffing and
 * stable ids); type picks the view holder.
 */
sealed interface Item {
    val itemId: String
    val type: ItemType
}
