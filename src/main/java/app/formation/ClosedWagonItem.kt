/*
 * Represents a closed wagon as an entry in the formation list, identified by its position.
 * Equality and hashing compare the position, the wagon model and the sector, so two entries are
 * equal only when all three match.
 */
package app.formation

import ch.sbb.mobile.android.vnext.uicomponents.model.WagonInfo

class ClosedWagonItem(
    private val position: Int,
    val model: WagonInfo,
    override val sector: String
) : TrainFormationItem(sector) {

    override val itemId = position.toLong()

    override val type = ItemType.CLOSED_WAGON

    override fun equals(other: Any?): Boolean {
        return this === other || other is ClosedWagonItem &&
                position == other.position &&
                model == other.model &&
                sector == other.sector
    }

    override fun hashCode(): Int {
        // Starts the hash from the position and folds in the model and the sector with the usual
        // 31 multiplier. This uses the same three fields as equals, so equal items always hash
        // alike.
        var result = position
        result = 31 * result + model.hashCode()
        result = 31 * result + sector.hashCode()
        return result
    }

    override fun toString(): String {
        return "ClosedWagonItem(position=$position, model=$model, sector=$sector)"
    }
}
