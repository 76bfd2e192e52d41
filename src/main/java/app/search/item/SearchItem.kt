package app.search.item

/**
 * Each row kind carries a stable id so the list can match items across updates; ids must stay
 * distinct between kinds.
 */
sealed interface SearchItem {

    /**
     * Type of entry row in the search list.
     */
    val kind: ItemType

    /**
     * Opaque value to track identity changes by values.
     *
     * "Each item in the dataset can have a unique long ID. By default, RecyclerView does not
     * have stable IDs, so getItemId(int) returns NO_ID, and
     * hasStableIds() returns false."
     * @see androidx.recyclerview.widget.RecyclerView.Adapter.getItemId
     */
    val id: Long

    /**
     * Defines type of the entry in the search list.
     */
    enum class ItemType {
        LOCATION,
        PLACE,
        SPACING,
        NO_RESULTS,
    }
}
