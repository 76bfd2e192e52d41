/*
 * Describes a row of type FORCESCROLLING whose id is a fixed constant, so every instance counts as
 * the same row.
 */
package app.connections.model

class ForceScrollableItem : OverviewItem {

    override var type: OverviewItem.ItemType = OverviewItem.ItemType.FORCESCROLLING
        private set
    override val id: Long = Long.MIN_VALUE + 2

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ForceScrollableItem

        // Both id and type hold the same values in every instance, so any two ForceScrollableItem
        // objects compare equal.
        if (id != other.id) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
