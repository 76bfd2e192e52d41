package app.sections

// An enum class representing the types of items that can be displayed in a departure list.
// These are different types of rows or cells in the departure list screen.
enum class DepartureItemType {
    // The sort order item.
    SORT_ORDER,

    // The departure table item for the current location.
    DEPARTURE_TABLE_CURRENT_LOCATION,

    // The departure table item for a station.
    DEPARTURE_TABLE_STATION,
}
