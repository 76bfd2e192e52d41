/*
 * Backs a RecyclerView with ticket rows of several kinds. Each item's itemType ordinal is its view
 * type; onCreateViewHolder maps it back to a binding and holder, and onBindViewHolder chooses the
 * item cast by holder class. submitItems diffs the old and new lists by itemId, dispatches the
 * changes, then replaces the list. Stable ids also come from itemId, so ids must be unique within
 * a list.
 */
package app.tickets

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AddAboButtonBinding
import app.ui.binding.BravaZoHistoryBinding
import app.ui.binding.BravaZoTicketBinding
import app.ui.binding.EmptyTicketsBinding
import app.ui.binding.TicketBinding
import app.ui.binding.TicketsAboBinding
import app.ui.binding.TicketsHeaderBinding
import app.viewholders.ActionViewHolder
import app.viewholders.ButtonViewHolder
import app.viewholders.BravaZoViewHolder
import app.viewholders.TextViewHolder
import app.viewholders.TicketViewHolder
import app.viewholders.TitleViewHolder
import app.viewholders.TravelItemViewHolder
import diff.SimpleDiffCallback
import ticket.AbstractTicketItem
import ticket.TicketBravaZoItem
import ticket.TicketEmptyItem
import ticket.TicketHeaderItem
import ticket.TicketItem
import ticket.TicketListItem

class TicketListAdapter(private val clickListener: TicketActionListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only submitItems changes this list.
     */
    private val items: ArrayList<TicketListItem> = ArrayList()

    init {
        // With stable ids on, getItemId must give each row a distinct, lasting id; duplicate
        // itemIds confuse RecyclerView's view reuse and animations.
        setHasStableIds(true)
    }

    /**
     * Every method has an empty default body, so implementers override only the actions they
     * handle.
     */
    interface TicketActionListener {
        fun onTicketClick(title: String) {
        }

        fun onAboClick(dossierId: String) {
        }

        fun onInfoClick(title: String) {
        }

        fun onAddAboClick() {
        }

        fun onBravaZoHistoryClick(dossierId: Long) {
        }

        fun onBravaZoClick() {
        }
        fun onDossierClick() {
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts are unchecked: an item whose type does not match its holder throws
        // ClassCastException. ButtonViewHolder and ActionViewHolder have no branch, so they are
        // not bound with item data.
        when (holder) {
            is TextViewHolder -> holder.bind(item as TicketEmptyItem)
            is TitleViewHolder -> holder.bind(item as TicketHeaderItem)
            is BravaZoViewHolder -> holder.bind(item as TicketBravaZoItem )
            is TicketViewHolder -> holder.bind(item as TicketItem)
            is TravelItemViewHolder -> holder.bind(item as AbstractTicketItem)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal from getItemViewType, so indexing values() returns the same
        // constant; an out-of-range value throws.
        val itemType = TicketListItem.ItemType.values().get(viewType)
        // As an expression over the enum this when must be exhaustive, so a new item type will not
        // compile until it gets a holder here.
        return when (itemType) {
            TicketListItem.ItemType.EMPTY -> TextViewHolder(
                EmptyTicketsBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            TicketListItem.ItemType.HEADER -> TitleViewHolder(
                TicketsHeaderBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
            TicketListItem.ItemType.EASY_RIDE_TICKET -> BravaZoViewHolder(
                BravaZoTicketBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                ), clickListener
            )
            TicketListItem.ItemType.TICKET -> TicketViewHolder(
                TicketBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                ), clickListener
            )
            TicketListItem.ItemType.ABO -> TravelItemViewHolder(
                TicketsAboBinding.inflate(layoutInflater, parent, false), clickListener
            )
            TicketListItem.ItemType.ADD_ABO_BUTTON -> ButtonViewHolder(
                AddAboButtonBinding.inflate(layoutInflater,parent, false), clickListener)
            TicketListItem.ItemType.EASY_RIDE_HISTORY -> ActionViewHolder(
                BravaZoHistoryBinding.inflate(layoutInflater, parent, false), clickListener
            )
        }
    }

    fun submitItems(newItems: List<TicketListItem>) {
        // The callback holds the same items list object, so it must not be cleared until the diff
        // has been calculated.
        val cb = SimpleDiffCallback(items, newItems, TicketListItem::itemId)
        val data = DiffUtil.calculateDiff(cb)
        // Notifications are sent before items is replaced; RecyclerView rebinds later in its
        // layout pass, when the new items are already in place.
        data.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long = items[position].itemId

    override fun getItemViewType(position: Int) = items[position].itemType.ordinal
}
