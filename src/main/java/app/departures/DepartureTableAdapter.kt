/*
 * Shows the departure tables list in a RecyclerView with three row kinds: a current location row,
 * station rows and a sort-order action row. Each item's type ordinal serves as its view type and
 * its itemId as its stable id. updateItems either replays a drag move as fixed notifications or
 * diffs the old and new lists by itemId, then replaces the backing list. Every holder receives the
 * same listener, which reports touches, selection, clicks and swipes.
 */
package app.departures

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CurrentLocationBinding
import app.binding.SortOrderItemBinding
import app.binding.SwipeRowBinding
import app.offers.list.ActionViewHolder
import norvirio.DepartureTablesCurrentLocationListItem
import norvirio.DepartureTablesStationListItem
import diff.SimpleDiffCallback
import ui.viewholder.DepartureCurrentLocationHolder
import ui.viewholder.DepartureStationHolder
import itemtouch.SwipeDragCallback
import app.sections.DepartureItemType
import app.sections.DepartureListItem

class DepartureTableAdapter(
    private val listener: DepartureTableListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<DepartureListItem>()

    init {
        // Stable ids come from getItemId, so each itemId must be unique within the list for
        // diffing and animations to map rows correctly.
        this.setHasStableIds(true)
    }

    interface DepartureTableListener : SwipeDragCallback.SwipeListener {
        fun onItemTouch(resultRow: RecyclerView.ViewHolder, event: MotionEvent): Boolean
        fun onSelectionChanged(selected: Boolean)
        fun onItemClick(itemId: Long)
        fun onStationClick()
    }

    /**
     * The casts rely on onCreateViewHolder building each holder only for its matching item type,
     * so an item whose type does not fit its class throws ClassCastException; the sort-order row
     * needs no binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is DepartureCurrentLocationHolder -> holder.bindItem(item as DepartureTablesCurrentLocationListItem)
            is DepartureStationHolder -> holder.bindItem(item as DepartureTablesStationListItem, listener)
            is ActionViewHolder -> Unit
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the enum ordinal returned by getItemViewType, so indexing values() recovers
        // the same entry.
        return when (DepartureItemType.values()[viewType]) {
            DepartureItemType.DEPARTURE_TABLE_CURRENT_LOCATION -> DepartureCurrentLocationHolder(
                CurrentLocationBinding.inflate(inflater, parent, false),
                listener
            )
            DepartureItemType.DEPARTURE_TABLE_STATION -> DepartureStationHolder(
                SwipeRowBinding.inflate(inflater, parent, false),
                listener
            )
            DepartureItemType.SORT_ORDER -> ActionViewHolder(
                SortOrderItemBinding.inflate(inflater, parent, false),
                listener
            )
        }
    }

    fun updateItems(list: List<DepartureListItem>, moveEvent: SwipeDragCallback.MoveEvent?) {
        // A move is reported as change, insert and remove instead of a diff; moving forward from 1
        // to 3 notifies change 3, insert 4, remove 1.
        if (moveEvent != null) {
            when {
                moveEvent.isForward -> {
                    this.notifyItemChanged(moveEvent.toPosition)
                    this.notifyItemInserted(moveEvent.toPosition + 1)
                    this.notifyItemRemoved(moveEvent.fromPosition)
                }
                else -> {
                    // Moving backward from 3 to 1 notifies change 1, insert 1, remove 4; the +1
                    // accounts for the insert pushing the old row down by one.
                    this.notifyItemChanged(moveEvent.toPosition)
                    this.notifyItemInserted(moveEvent.toPosition)
                    this.notifyItemRemoved(moveEvent.fromPosition + 1)
                }
            }
        } else {
            // Passing false disables move detection, so reordered rows appear as removals plus
            // insertions; items still holds the old list here.
            DiffUtil.calculateDiff(SimpleDiffCallback(items, list, DepartureListItem::itemId), false)
                .dispatchUpdatesTo(this)
        }

        // The backing list is replaced only after notifications in both branches, so callers must
        // always pass the complete new list.
        this.items.clear()
        this.items.addAll(list)
    }

    fun getItem(adapterPosition: Int) = items[adapterPosition]

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].itemId
}
