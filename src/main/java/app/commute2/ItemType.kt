/*
 * Names the two kinds of row the commute list shows.
 */
package app.commute2

/**
 * Row types of the commuting route list; the adapter uses the ordinal as view type.
 */
enum class ItemType {
    COMMUTE_ROUTE,
    NOTIFICATION_SETTINGS,
}
