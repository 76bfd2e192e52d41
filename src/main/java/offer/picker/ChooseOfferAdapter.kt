/*
 * Shows offer choices in a RecyclerView and marks the chosen one as selected. A selection becomes
 * a new item list, which ChooseOfferDiffCallback diffs against the current list, so only rows
 * whose flag changed get a partial rebind with a payload. Clicks reach the owner through
 * OnOptionSelectedListener, which is passed to every view holder.
 */
package offer.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsOfferBinding

class ChooseOfferAdapter(
    private val items: MutableList<OfferItem>,
    private val listener: OnOptionSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    init {
        setHasStableIds(true)
    }

    interface OnOptionSelectedListener {
        fun onOptionSelected(mainLine: String)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as OfferViewHolder).bind(item)
    }

    /**
     * With payloads, only rows flagged CHANGE_SELECTED are refreshed through updateItem instead of
     * a full bind; with none, the base call falls through to the full onBindViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (payload in payloads) {
                val bundle = payload as Bundle
                val offerHolder = holder as OfferViewHolder
                if (bundle.containsKey(ChooseOfferDiffCallback.CHANGE_SELECTED)) {
                    offerHolder.updateItem(items[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = TicketOptionsOfferBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OfferViewHolder(binding, listener)
    }

    fun selectByMainLine(mainLine: String): Int {
        // Returns -1 and leaves the list untouched if no offer has this main line; if several
        // share it, the first wins. For example, three offers with a match at index 1 give a new
        // list where only index 1 is selected.
        val selectedIndex = items.indexOfFirst { it.offer.mainLine == mainLine }
        if (selectedIndex == -1) return selectedIndex

        val newItems = items.mapIndexed { currentIndex, item ->
            OfferItem(item.offer, selectedIndex == currentIndex)
        }
        updateItems(newItems)
        return selectedIndex
    }

    fun updateItems(data: List<OfferItem>) {
        // The diff is computed and dispatched before the old contents are replaced, since the
        // callback reads both lists; items is the list the caller passed in, so it is changed in
        // place.
        val result = DiffUtil.calculateDiff(ChooseOfferDiffCallback(items, data))
        result.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(data)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].stableId()
}
