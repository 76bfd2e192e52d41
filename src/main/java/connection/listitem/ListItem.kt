package connection.listitem

interface ListItem {
    val type: ItemType
    val key: Int

    // The item type occupies the upper bits so keys of different types never collide
    val itemId: Long
        get() = (type.ordinal.toLong() shl 48) + key

    enum class ItemType {
        LOADING,
        PAST_TRIP,
        HEADER,
        ERROR,
    }
}
