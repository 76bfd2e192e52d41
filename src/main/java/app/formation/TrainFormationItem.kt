/*
 * Abstract base for formation entries. Each subclass supplies its sector, an adapter id and an
 * ItemType that selects its view holder.
 */
package app.formation

/**
 * Base for formation entries; each subclass supplies its own stable id and item type.
 */
abstract class TrainFormationItem(
        open val sector: String
) {
    abstract val itemId: Long
    enum class ItemType {
        CLOSED_WAGON,
        LOCOMOTIVE
    }

    abstract val type: ItemType
}
