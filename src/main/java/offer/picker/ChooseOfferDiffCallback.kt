/*
 * Compares two offer lists for DiffUtil, pairing rows by position and treating only the selected
 * flag as content, so a selection change is reported as item changes with a payload rather than as
 * moves or inserts.
 */
package offer.picker

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DiffUtil

class ChooseOfferDiffCallback(
    private val oldList: List<OfferItem>,
    private val newList: List<OfferItem>
) : DiffUtil.Callback() {

    override fun getOldListSize() = oldList.size

    override fun getNewListSize() = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        // Rows are matched by index alone, so different offers in the same slot with equal
        // selected flags count as unchanged.
        return oldItemPosition == newItemPosition
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return oldItem.selected == newItem.selected
    }

    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val diffBundle = bundleOf()

        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        if (oldItem.selected != newItem.selected) {
            // The payload carries the new flag under CHANGE_SELECTED, which the adapter checks to
            // pick a partial rebind.
            diffBundle.putBoolean(CHANGE_SELECTED, newItem.selected)
        }
        return if (diffBundle.isEmpty) return null else diffBundle
    }

    companion object {
        const val CHANGE_SELECTED = "CHANGE_SELECTED"
    }
}
