/*
 * RecyclerView adapter for the traveler list. It keeps its own copy of the items and diffs each
 * new list against it. Rows are bound through TravelerListViewHolder, which receives the shared
 * callback for taps and swipes.
 */
package app.travelers

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeItemBinding
import diff.SimpleDiffCallback
import itemtouch.SwipeDragCallback

class TravelerListAdapter(
    private val travelerListCallback: TravelerListCallback
) : RecyclerView.Adapter<TravelerListViewHolder>() {

    private val items = mutableListOf<TravelerListItem>()

    init {
        // Stable ids come from getItemId, so every item's id must be unique within a submitted
        // list.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TravelerListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return TravelerListViewHolder(SwipeItemBinding.inflate(layoutInflater, parent, false))
    }

    fun submitList(newItems: List<TravelerListItem>) {
        // The diff compares the current contents with newItems, keyed by TravelerListItem::id. The
        // internal list is then refilled from newItems, so later changes to the caller's list do
        // not reach the adapter.
        DiffUtil.calculateDiff(SimpleDiffCallback(items, newItems, TravelerListItem::id)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    fun getItem(position: Int): TravelerListItem = items[position]

    override fun onBindViewHolder(holder: TravelerListViewHolder, position: Int) {
        holder.bind(items[position], travelerListCallback)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    /**
     * Adds tap handling to the swipe listener; onTravelerClick receives the tapped item's id.
     */
    interface TravelerListCallback : SwipeDragCallback.SwipeListener {
        fun onTravelerClick(index: Long)
    }
}
