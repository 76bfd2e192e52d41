/*
 * Represents a locomotive as an entry in the formation list, identified by its position. Equality
 * and hashing compare only the position and the sector.
 */
package app.formation

class LocomotiveItem(
    private val position: Int,
    override val sector: String
) : TrainFormationItem(sector) {

    override val itemId = position.toLong()

    override val type = ItemType.LOCOMOTIVE

    override fun equals(other: Any?): Boolean {
        return this === other || other is LocomotiveItem &&
                position == other.position &&
                sector == other.sector
    }

    override fun hashCode(): Int {
        // Starts the hash from the position and folds in the sector, matching the fields used by
        // equals.
        var result = position
        result = 31 * result + sector.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocomotiveItem(position=$position, sector=$sector)"
    }
}
