/*
 * Adapts a list of traveler rows and an add-traveler button row for a RecyclerView. submitItems
 * diffs the new list against the current one by item id and equality, then replaces the stored
 * items. Each item's itemType ordinal becomes its view type, which onCreateViewHolder maps back to
 * the matching holder. All holders share the one TravelerActionListener. Items also supply stable
 * ids, so ids must be unique across both row kinds.
 */
package app.travelers2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.AddTravelerButtonBinding
import app.binding.ItemSelectableTravelerBinding
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.SelectableTravelerListItem
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.TravelerListItem

class TravelerListAdapter(private val listener: TravelerActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items: MutableList<TravelerListItem> = ArrayList()

    init {
        // Stable ids must be enabled before any observer attaches, which is why this happens at
        // construction time.
        setHasStableIds(true)
    }

    fun submitItems(newItems: List<TravelerListItem>) {
        // calculateDiff runs synchronously against the current contents, so the callback has
        // finished reading items before they are cleared below.
        DiffUtil
            .calculateDiff(DiffUtilCallback(items, newItems))
            .dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (item.itemType) {
            ItemType.SELECTABLE_TRAVELER_LIST_ITEM -> (holder as SelectableTravelerViewHolder).bind(item as SelectableTravelerListItem)
            ItemType.ADD_TRAVELER_BUTTON_ITEM -> { }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // This reverses getItemViewType. A view type of 1 indexes the second constant,
        // SELECTABLE_TRAVELER_LIST_ITEM, so the enum order decides which holder gets created.
        return when (ItemType.values()[viewType]) {
            ItemType.SELECTABLE_TRAVELER_LIST_ITEM -> SelectableTravelerViewHolder(ItemSelectableTravelerBinding.inflate(inflater, parent, false), listener)
            ItemType.ADD_TRAVELER_BUTTON_ITEM -> AddTravelerButtonViewHolder(AddTravelerButtonBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun getItemCount() : Int = items.size

    override fun getItemId(position: Int): Long {
        // Item ids act as stable ids and also drive areItemsTheSame, so a repeated id would make
        // two rows indistinguishable to RecyclerView.
        return items[position].id
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].itemType.ordinal
    }

    interface TravelerActionListener {
        fun onTravelerSelectionChanged(travelerId: Long, selected: Boolean)
        fun onAddTravelerClicked()
        fun onTravelerInfoClicked(travelerId: Long, isLoggedIn: Boolean)
    }

    private class DiffUtilCallback(private val oldItems: List<TravelerListItem>, private val newItems: List<TravelerListItem>) : DiffUtil.Callback() {
        override fun getOldListSize()  = oldItems.size
        override fun getNewListSize() = newItems.size
        /**
         * Uses equals, so any differing field counts as a content change and triggers a rebind of
         * that row.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) = oldItems[oldItemPosition] == newItems[newItemPosition]
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.id == newItem.id
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // Returning a non-null payload lets the item animator rebind the existing holder in
            // place instead of cross-fading a new one.
            return Any()
        }
    }

}
