/*
 * Tells DiffUtil how two journey item lists differ. Items match by id and their contents match by
 * equality. A restrictable connection whose blocked flag changed gets a Bundle payload, which
 * CommuteAdapter uses to rebind that row in place.
 */
package app.commute

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil
import app.journey.items.JourneyItem
import app.journey.items.RestrictableConnectionItem

class CommuteDiffCallback(
    private val oldList: List<JourneyItem>,
    private val newList: List<JourneyItem>
) : DiffUtil.Callback() {

    companion object Factory {
        const val BLOCKED_FLAG_SWITCH_DETECTED = "BLOCKED_FLAG_SWITCH_DETECTED"
    }
    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
        oldList[oldItemPosition] == newList[newItemPosition]

    /**
     * DiffUtil calls this for pairs with the same id but unequal contents. Old isBlocked false and
     * new true yields the flag Bundle. Any other difference yields null, which leads to a full
     * rebind.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val old = oldList[oldItemPosition]
        val new = newList[newItemPosition]
        return if (old is RestrictableConnectionItem
            && new is RestrictableConnectionItem
            && old.isBlocked != new.isBlocked
        ) {
            bundleOf(BLOCKED_FLAG_SWITCH_DETECTED to true)
        } else {
            null
        }
    }
}
