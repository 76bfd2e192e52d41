/*
 * Defines the item types the overview list can hold, each exposing a type tag and a Long id.
 */
package app.connections.model

sealed interface OverviewItem {

    val type: ItemType
    val id: Long

    enum class ItemType {
        LOAD,
        CONNECTION,
        HEADER,
        ERROR,
        FORCESCROLLING,
        SHOW_IN_TIMETABLE_BUTTON,
    }
}
