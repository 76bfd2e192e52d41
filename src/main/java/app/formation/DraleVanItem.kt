package app.formation

/**
 * Base for formation entries; each subclass supplies its own duration and item type.
 */
abstract class DraleVanItem(
        open val sector: String
) {
    abstract val duration: Long
    enum class ItemType {
        CLOSED_WAGON,
        LOCOMOTIVE
    }

    abstract val type: ItemType
}
