/*
 * Backs a swipeable traveler list in a RecyclerView with its own private copy of the items.
 * submitItems diffs the new list against the current one, dispatches the changes and then swaps
 * the contents. The fare network code of each item serves as both the stable row id and the value
 * used for diffing. Row clicks and swipes reach the supplied callback through each
 * TravelerViewHolder.
 */
package zalrevex

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeFareNetworkItemBinding
import diff.SimpleDiffCallback
import itemtouch.SwipeDragCallback

internal class TravelerListAdapter(
    private val travelerListCallback: TravelerListCallback
) : RecyclerView.Adapter<TravelerViewHolder>() {

    init {
        // Stable ids depend on getItemId being unique per item, so every fare network code in the
        // list needs to be distinct.
        setHasStableIds(true)
    }

    internal interface TravelerListCallback : SwipeDragCallback.SwipeListener {
        fun onTravelerClicked(index: Int)
    }

    private val items = mutableListOf<TravelerListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelerViewHolder {
        val binding = SwipeFareNetworkItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return TravelerViewHolder(
            binding = binding,
            callback = travelerListCallback
        )
    }

    override fun onBindViewHolder(holder: TravelerViewHolder, position: Int) {
        holder.bind(item = items[position])
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].model.fareNetworkCode

    fun submitItems(newItems: List<TravelerListItem>) {
        // The lambda takes each item's fare network code for the diff comparison.
        val diffCallback = SimpleDiffCallback(items, newItems) { model.fareNetworkCode }
        val diffResult = DiffUtil.calculateDiff(diffCallback)

        // The diff is built from the old and new lists before items is replaced, and calculateDiff
        // runs on the calling thread.
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Takes an adapter position; an out-of-range index throws.
     */
    fun getItem(position: Int) = items[position]
}
