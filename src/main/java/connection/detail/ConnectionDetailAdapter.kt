/*
 * Feeds a RecyclerView with the rows of a connection detail screen. submitItems diffs a new
 * ListItem list against the current one by itemId and replaces it. Each row's ListItemType then
 * picks a view holder and its bind call. Section, transfer, section real-time and transport hint
 * rows also get the ConnectionDetailCallback for their user actions. The adapter pauses a transfer
 * row's map when the row leaves the window and resumes it when the row returns.
 */
package connection.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ConnectionDetailSectionBinding
import app.binding.ConnectionDetailTransferBinding
import app.binding.ConnectionOutdatedBinding
import app.binding.RealtimeInfoSectionBinding
import app.binding.StationItemBinding
import app.connection.items.ConnectionOutdatedItem
import app.connection.items.ConnectionRealtimeInfoItem
import app.connection.items.LegendItem
import app.connection.items.ListItem
import app.connection.items.ListItemType
import app.connection.items.SectionItem
import app.connection.items.SectionRealtimeInfoItem
import app.connection.items.SectionTransportHintItem
import app.connection.items.StationItem
import app.connection.items.TransferItem
import app.ui.binding.ConnectionDetailLegendBinding
import app.ui.binding.ConnectionRealtimeInfoBinding
import app.ui.binding.TransportHintBinding
import app.ui.departure.ClickableTextViewHolder
import app.ui.departure.DirectionViewHolder
import app.ui.departure.IconTextViewHolder
import app.ui.departure.JourneySegmentViewHolder
import app.ui.departure.LastReloadViewHolder
import app.ui.departure.RealTimeMessagesViewHolder
import app.ui.departure.TransferViewHolder
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import itemtouch.SwipeDragCallback
import app.journey.common.LegendViewHolder
import diff.SimpleDiffCallback

class ConnectionDetailAdapter(
    private val clickListener: ConnectionDetailCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for every position-based lookup. Only submitItems replaces it, so adapter
     * positions index into the latest submitted list.
     */
    private val items: ArrayList<ListItem> = ArrayList()

    init {
        // Stable ids come from ListItem.itemId, the same key the diff uses. Each itemId must
        // therefore be unique within a list and stay the same for the same row across submissions.
        setHasStableIds(true)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The enum ordinal is the view type. onCreateViewHolder turns it back into a ListItemType with
     * values()[type].
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun getItemId(position: Int): Long = items[position].itemId

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Dispatches on the holder class created for the row's type and casts the item to the
        // class that holder expects. For example, a TRANSFER row gets a TransferViewHolder and its
        // item is cast to TransferItem. An item whose type does not match its class throws
        // ClassCastException here.
        when (holder) {
            is IconTextViewHolder -> holder.bind(items[position] as ConnectionRealtimeInfoItem)
            is LastReloadViewHolder -> holder.bind(items[position] as ConnectionOutdatedItem)
            is JourneySegmentViewHolder -> holder.bind(items[position] as SectionItem, clickListener)
            is DirectionViewHolder -> holder.bind(items[position] as StationItem)
            is TransferViewHolder -> holder.bind(items[position] as TransferItem, clickListener)
            is LegendViewHolder -> {
                val item: LegendItem = items[position] as LegendItem
                holder.bind(item.legend)
            }
            is RealTimeMessagesViewHolder -> holder.bind(items[position] as SectionRealtimeInfoItem, clickListener)
            is ClickableTextViewHolder -> holder.bind(items[position] as SectionTransportHintItem, clickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        // The when is the return value, so it must be exhaustive over ListItemType. A new enum
        // constant does not compile until it gets a holder here.
        return when (ListItemType.values()[type]) {
            ListItemType.SECTION -> JourneySegmentViewHolder(
                binding = ConnectionDetailSectionBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.CONNECTION_REALTIME_INFO -> IconTextViewHolder(
                binding = ConnectionRealtimeInfoBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.OUTDATED -> LastReloadViewHolder(
                binding = ConnectionOutdatedBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.STATION -> DirectionViewHolder(
                binding = StationItemBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.TRANSFER -> TransferViewHolder(
                binding = ConnectionDetailTransferBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.LEGEND -> LegendViewHolder(
                binding = ConnectionDetailLegendBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.SECTION_REALTIME_INFO -> RealTimeMessagesViewHolder(
                binding = RealtimeInfoSectionBinding.inflate(layoutInflater, parent, false)
            )
            ListItemType.SECTION_TRANSPORT_HINT -> ClickableTextViewHolder(
                binding = TransportHintBinding.inflate(layoutInflater, parent, false)
            )
        }
    }

    /**
     * Pausing on detach and resuming on attach keeps each transfer map running only while its row
     * is attached, including rows recycled during scrolling.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is TransferViewHolder) {
            holder.pauseMap()
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is TransferViewHolder) {
            holder.resumeMap()
        }
    }

    /**
     * Returns the SectionItem's sectionIndex, or -1 for any other row type.
     */
    fun getSectionIndex(adapterPosition: Int): Int {
        val item: ListItem = items[adapterPosition]
        return if (item is SectionItem) item.sectionIndex else -1
    }

    fun hasSectionTitle(adapterPosition: Int): Boolean {
        val item: ListItem = items[adapterPosition]
        // False for non-section rows. Also false for sections whose transportIdentifier is null or
        // whose transportName is null or empty.
        return item is SectionItem && !item.transportIdentifier?.transportName.isNullOrEmpty()
    }

    /**
     * Pauses each transfer map in the inclusive first-to-last visible range. The cast throws
     * ClassCastException with any layout manager other than LinearLayoutManager.
     */
    fun stopVisibleTransfers(recyclerView: RecyclerView) {
        val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        for (position: Int in linearLayoutManager.findFirstVisibleItemPosition().rangeTo(linearLayoutManager.findLastVisibleItemPosition())) {
            // The holder may be null when none is bound at that position. The is-check skips those
            // as well as non-transfer rows.
            val viewHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is TransferViewHolder) {
                viewHolder.pauseMap()
            }
        }

    }

    /**
     * Counterpart of stopVisibleTransfers: resumes the maps of transfer rows in the visible range.
     */
    fun startVisibleTransfers(recyclerView: RecyclerView) {
        val linearLayoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
        for (position: Int in linearLayoutManager.findFirstVisibleItemPosition().rangeTo(linearLayoutManager.findLastVisibleItemPosition())) {
            val viewHolder: RecyclerView.ViewHolder? = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is TransferViewHolder) {
                viewHolder.resumeMap()
            }
        }
    }

    internal fun submitItems(newItems: List<ListItem>) {
        // The diff runs while items still holds the old rows and compares them with newItems by
        // itemId. detectMoves is false, so a reordered row is reported as a removal plus an
        // insertion.
        DiffUtil.calculateDiff(SimpleDiffCallback(items = items, newItems = newItems) { it.itemId }, false)
            .dispatchUpdatesTo(this)
        // The old contents are cleared only after the diff is computed, since clearing first would
        // leave nothing to compare against.
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Receives user actions from bound rows. It extends SwipeDragCallback.SwipeListener, so one
     * implementation also handles swipes.
     */
    interface ConnectionDetailCallback : SwipeDragCallback.SwipeListener {
        fun onMessagesChanged(updatedMessages: Map<String, String>)
        fun onTransferSelected(sectionIndex: Int)
        fun onStationSelected(departureTime: String?, stationName: String?)
        fun onRealTimeMessage(realTimeInfo: RealTimeMessage?)
        fun onSectionToggled(sectionIndex: Int, isExpanded: Boolean)
        fun onRefresh()
        fun onItemSelected(adapterPosition: Int)
    }
}
