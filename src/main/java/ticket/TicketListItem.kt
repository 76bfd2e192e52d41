package ticket

/**
 * Each list item exposes a type and a Long ID used to tell items apart.
 */
sealed interface TicketListItem {
    val itemType: ItemType
    val itemId: Long

    enum class ItemType {
        HEADER,
        EASY_RIDE_TICKET,
        EASY_RIDE_HISTORY,
        TICKET,
        EMPTY,
        ABO,
        ADD_ABO_BUTTON,
    }

    /**
     * Renaming is safe, but reordering or inserting ItemType values shifts every ID.
     */
    object ItemIdHelper {
        /**
         * Returns the base item ID, with the ordinal of the item's type stored from bit 48 upwards.
         */
        @JvmStatic
        fun defaultItemId(item: TicketListItem): Long {
            // Example: TICKET has ordinal 3, so its base is 3 shl 48 = 844424930131968.
            return item.itemType.ordinal.toLong() shl 48
        }
    }
}
