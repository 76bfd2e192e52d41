/*
 * Shows a trip timeline in a RecyclerView, one row per TimelineItem, with the item's kind choosing
 * the layout and holder. submitItems diffs the new list against the held one by stableId,
 * dispatches the changes and then keeps the new list, which the position-based methods read.
 * Transfer map rows get attachMap when their view enters the window and detachMap when it leaves.
 * The adapter also keeps the RecyclerView it is attached to, so the start and stop methods can do
 * the same for every visible map row on demand.
 */
package app.zendalix.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import diff.SimpleDiffCallback
import app.zendalix.timeline.BeforeChangeItem
import app.zendalix.timeline.BeforeDepartureItem
import app.zendalix.timeline.BeforeDestinationItem
import app.zendalix.timeline.ConnectionRealtimeItem
import app.zendalix.timeline.TimelineItem
import app.zendalix.timeline.TimelineItem.TimelineItemKind.BEFORE_CHANGE
import app.zendalix.timeline.TimelineItem.TimelineItemKind.BEFORE_DEPARTURE
import app.zendalix.timeline.TimelineItem.TimelineItemKind.BEFORE_DESTINATION
import app.zendalix.timeline.TimelineItem.TimelineItemKind.COCKPIT_ACTIVE
import app.zendalix.timeline.TimelineItem.TimelineItemKind.CONNECTION_REALTIME_INFO
import app.zendalix.timeline.TimelineItem.TimelineItemKind.TRAIN_FORMATION
import app.zendalix.timeline.TimelineItem.TimelineItemKind.TRANSFER_MAP
import app.zendalix.timeline.TrainFormationItem
import app.zendalix.timeline.TransferMapItem
import app.zendalix.timeline.TripCockpitItem
import viewholder.DepartureItemViewHolder
import viewholder.DestinationItemViewHolder
import viewholder.IconItemViewHolder
import viewholder.OverviewItemViewHolder
import viewholder.TransferMapViewHolder
import viewholder.TripChangeItemViewHolder
import viewholder.TripCockpitViewHolder
import app.ui.binding.ConnectionRealtimeInfoBinding
import app.ui.binding.TrainFormationItemBinding
import app.ui.binding.TransferMapBinding
import app.ui.binding.TripCockpitBinding
import app.ui.binding.TripCompanionBeforeChangeBinding
import app.ui.binding.TripCompanionBeforeDepartureBinding
import app.ui.binding.TripCompanionBeforeDestinationBinding

class TripCompanionAdapter(private val callback: TripCompanionCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Replaced wholesale only in submitItems; every position-based call reads it.
     */
    private val items = mutableListOf<TimelineItem>()
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView, so it is non-null
     * only while the adapter is attached.
     */
    private var recyclerView: RecyclerView? = null

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal from getItemViewType, so values()[viewType] gives back the same
        // kind; the when must cover every kind, so adding one needs a holder here.
        // CONNECTION_REALTIME_INFO is the only holder built without the callback.
        return when (TimelineItem.TimelineItemKind.values()[viewType]) {
            BEFORE_CHANGE -> TripChangeItemViewHolder(TripCompanionBeforeChangeBinding.inflate(inflater, parent, false), callback)
            BEFORE_DEPARTURE -> DepartureItemViewHolder(TripCompanionBeforeDepartureBinding.inflate(inflater, parent, false), callback)
            BEFORE_DESTINATION -> DestinationItemViewHolder(TripCompanionBeforeDestinationBinding.inflate(inflater, parent, false), callback)
            CONNECTION_REALTIME_INFO -> IconItemViewHolder(ConnectionRealtimeInfoBinding.inflate(inflater, parent, false))
            TRAIN_FORMATION -> OverviewItemViewHolder(TrainFormationItemBinding.inflate(inflater, parent, false), callback)
            COCKPIT_ACTIVE -> TripCockpitViewHolder(TripCockpitBinding.inflate(inflater, parent, false), callback)
            TRANSFER_MAP -> TransferMapViewHolder(TransferMapBinding.inflate(inflater, parent, false), callback)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // Dispatches on the holder class instead of the item kind; the casts hold because
        // onCreateViewHolder built this holder from the same kind. A holder that matches no branch
        // is left unbound.
        when (holder) {
            is DepartureItemViewHolder -> holder.bindDepartureItem(item as BeforeDepartureItem)
            is TripChangeItemViewHolder -> holder.bindChangeItem(item as BeforeChangeItem)
            is DestinationItemViewHolder -> holder.bindDestinationItem(item as BeforeDestinationItem)
            is IconItemViewHolder -> holder.bindItem(item as ConnectionRealtimeItem)
            is OverviewItemViewHolder -> holder.bindItem(item as TrainFormationItem)
            is TripCockpitViewHolder -> holder.bind(item as TripCockpitItem)
            is TransferMapViewHolder -> holder.bind(item as TransferMapItem)
        }
    }

    fun submitItems(newItems: List<TimelineItem>) {
        // Rows are matched by stableId, the same value getItemId returns; with detectMoves false,
        // a moved row is dispatched as a remove and an insert.
        val diffUtil = SimpleDiffCallback(items, newItems, TimelineItem::stableId)
        val diffResult = DiffUtil.calculateDiff(diffUtil, false)
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Pairs with onViewDetachedFromWindow, so a map is attached only while its row is in the
        // window.
        if (holder is TransferMapViewHolder) {
            holder.attachMap()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is TransferMapViewHolder) {
            holder.detachMap()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long = items[position].stableId

    override fun getItemViewType(position: Int): Int = items[position].kind.ordinal

    // Applies to the transfer maps currently visible in the attached list only.
    fun startVisibleTransferMaps() {
        // Without an attached RecyclerView there are no visible rows, so the call does nothing.
        val rv = recyclerView ?: return
        // The list must use a LinearLayoutManager; any other layout manager, or none, makes this
        // cast throw.
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        // The range includes both ends, e.g. first 3 and last 5 visit 3, 4 and 5; a position with
        // no laid-out holder yields null, which the is-check skips.
        for (position in first..last) {
            val holder = rv.findViewHolderForAdapterPosition(position)
            if (holder is TransferMapViewHolder) {
                holder.attachMap()
            }
        }
    }

    /**
     * Mirrors startVisibleTransferMaps and calls detachMap over the same visible range; rows that
     * scroll out later are still handled by onViewDetachedFromWindow.
     */
    fun stopVisibleTransferMaps() {
        val rv = recyclerView ?: return
        val layoutManager = rv.layoutManager as LinearLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        for (position in first..last) {
            val holder = rv.findViewHolderForAdapterPosition(position)
            if (holder is TransferMapViewHolder) {
                holder.detachMap()
            }
        }
    }

    /**
     * Each holder that receives this callback reports section expansions and link clicks through
     * it.
     */
    interface TripCompanionCallback {
        fun onBeforeDepartureExpanded()
        fun onTrainFormationExpanded()
        fun onTransferMapExpanded()
        fun onCockpitExpanded()
        fun onTripCompanionLinkClicked(link: String)
    }

}
