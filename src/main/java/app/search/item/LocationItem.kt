package app.search.item

import app.location2.LocationStatus

/**
 * Only one location row is expected; its id is fixed.
 */
class LocationItem(val state: LocationStatus) : SearchItem {

    override val kind: SearchItem.ItemType
        get() = SearchItem.ItemType.LOCATION

    // Ensure identity of the location with the other possible positions in the list.
    override val id: Long
        get() = 0L
}
