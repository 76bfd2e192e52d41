/*
 * Feeds a RecyclerView of connection results, where each OverviewItem's type picks one of six view
 * holders. New lists arrive through updateItems, which diffs them against the held list,
 * dispatches the changes and then replaces the contents in place. Price-only changes arrive as a
 * bundle payload and are applied without a full rebind. While attached, the adapter keeps the
 * LinearLayoutManager so callers can ask which connection or time is on screen.
 */
package app.braredex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.connections.adapter.ClickableViewHolder
import app.connections.adapter.ConnectionOverviewViewHolder
import app.connections.adapter.ConnectionViewHolder
import app.connections.adapter.HeaderViewHolder
import app.connections.adapter.LoadingViewHolder
import app.connections.adapter.SimpleViewHolder
import app.connections.model.ConnectionItem
import app.connections.model.ErrorItem
import app.connections.model.HeaderItem
import app.connections.model.LoadingItem
import app.connections.model.OverviewItem
import app.ui.binding.ConnectionOverviewBinding
import app.ui.binding.ConnectionOverviewErrorBinding
import app.ui.binding.ConnectionOverviewForceScrollingBinding
import app.ui.binding.ConnectionOverviewHeaderBinding
import app.ui.binding.ConnectionOverviewLoadingBinding
import app.ui.binding.ShowInPlanTabButtonBinding
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.PriceTag
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionTimeType
import itemtouch.SwipeDragCallback
import java.time.LocalDateTime

class ConnectionListAdapter(private val listener: Listener) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Mutated in place and never reassigned, so code holding the reference from getItems sees
     * every update.
     */
    private val items = mutableListOf<OverviewItem>()

    /**
     * Set only between attach and detach, and the visible-item queries return null while it is
     * null. The cast assumes the RecyclerView uses a LinearLayoutManager.
     */
    private var layoutManager: LinearLayoutManager? = null

    init {
        // Stable ids come from getItemId, so each item's id must be unique within the list;
        // DiffUtil matches items by the same id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal produced by getItemViewType, mapped back to its enum constant.
        // HeaderViewHolder and SimpleViewHolder are built without the listener.
        return when (OverviewItem.ItemType.values()[viewType]) {
            OverviewItem.ItemType.LOAD -> LoadingViewHolder(
                ConnectionOverviewLoadingBinding.inflate(
                    inflater,
                    parent,
                    false
                ), listener
            )
            OverviewItem.ItemType.CONNECTION -> ConnectionViewHolder(
                ConnectionOverviewBinding.inflate(
                    inflater,
                    parent,
                    false
                ), listener
            )
            OverviewItem.ItemType.HEADER -> HeaderViewHolder(
                ConnectionOverviewHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            OverviewItem.ItemType.ERROR -> ConnectionOverviewViewHolder(
                ConnectionOverviewErrorBinding.inflate(
                    inflater,
                    parent,
                    false
                ), listener
            )
            OverviewItem.ItemType.FORCESCROLLING -> SimpleViewHolder(
                ConnectionOverviewForceScrollingBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )
            OverviewItem.ItemType.SHOW_IN_TIMETABLE_BUTTON -> ClickableViewHolder(
                ShowInPlanTabButtonBinding.inflate(
                    inflater,
                    parent,
                    false
                ), listener
            )
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Each cast relies on onCreateViewHolder having built the matching holder for this item's
        // type. The last two types need no binding.
        when (item.type) {
            OverviewItem.ItemType.LOAD -> {
                (holder as LoadingViewHolder).bind(item as LoadingItem)
            }
            OverviewItem.ItemType.CONNECTION -> {
                (holder as ConnectionViewHolder).bind(item as ConnectionItem)
            }
            OverviewItem.ItemType.HEADER -> {
                (holder as HeaderViewHolder).bind(item as HeaderItem)
            }
            OverviewItem.ItemType.ERROR -> {
                (holder as ConnectionOverviewViewHolder).bind(item as ErrorItem)
            }
            OverviewItem.ItemType.FORCESCROLLING -> {
                // nothing to do here
            }
            OverviewItem.ItemType.SHOW_IN_TIMETABLE_BUTTON -> {
                // nothing to do here
            }
        }
    }


    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val item = items[position]
        // Only the first payload is read, and only for connection rows. Every other case falls
        // through to the base implementation, which does a full bind.
        if (payloads.isNotEmpty() && item is ConnectionItem) {
            with(payloads.first() as Bundle) {
                // The key matches the one ConnectionDiffCallback writes. A bundle without a price
                // tag also gets a full bind.
                val priceTag = getParcelable<PriceTag>(TICKET_PRICE_MODEL)
                if (priceTag != null) {
                    (holder as ConnectionViewHolder).updatePrice(item.showPrices, priceTag)
                } else {
                    super.onBindViewHolder(holder, position, payloads)
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        layoutManager = (recyclerView.layoutManager as LinearLayoutManager)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        layoutManager = null
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = items[position].id

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    fun getFirstVisibleTime(timetableType: ConnectionTimeType): LocalDateTime? {
        val lm = layoutManager ?: return null
        // Example: for DEPART_AT with positions 2 to 7 fully visible, item 2's departure time is
        // returned, or null if item 2 is not a connection. ARRIVE_AT reads the destination time of
        // the last fully visible item instead.
        return when (timetableType) {
            ConnectionTimeType.DEPART_AT -> {
                val position = lm.findFirstCompletelyVisibleItemPosition()
                if (position == RecyclerView.NO_POSITION) return null
                items[position].let {
                    if (it is ConnectionItem) {
                        it.connectionInfo.adjustedDepartureDateTime
                    } else {
                        null
                    }
                }
            }
            ConnectionTimeType.ARRIVE_AT -> {
                val position = lm.findLastCompletelyVisibleItemPosition()
                if (position == RecyclerView.NO_POSITION) return null
                items[position].let {
                    if (it is ConnectionItem) {
                        it.connectionInfo.adjustedDestinationDateTime
                    } else {
                        null
                    }
                }
            }
            else -> null
        }
    }

    /**
     * Walks the visible positions from last to first and keeps the last connection seen, which is
     * the topmost visible ConnectionItem, partly visible rows included. Example: with positions 3
     * to 6 visible and a header at 3, the order is 6,5,4,3 and item 4 is returned.
     */
    fun getFirstVisibleConnection(): ConnectionItem? {
        val lm = layoutManager ?: return null
        val firstPosition = lm.findFirstVisibleItemPosition()
        val lastPosition = lm.findLastVisibleItemPosition()
        // Guards against stale positions that lie outside the current items.
        return if (firstPosition == RecyclerView.NO_POSITION || lastPosition == RecyclerView.NO_POSITION ||
            lastPosition >= items.size || firstPosition >= items.size
        ) {
            null
        } else {

            (lastPosition downTo firstPosition).map { items[it] }
                .filterIsInstance<ConnectionItem>()
                .lastOrNull()
        }
    }

    fun updateItems(newData: List<OverviewItem>) {
        // The diff is computed synchronously against the list still held. detectMoves is false, so
        // a reordered item shows up as a removal plus an insertion.
        val diff = DiffUtil.calculateDiff(ConnectionDiffCallback(items, newData), false)
        diff.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newData)
    }

    /**
     * Throws ClassCastException if the position holds any other item type, so callers must pass
     * the position of a connection row.
     */
    fun getConnectionItem(adapterPosition: Int): ConnectionItem = items[adapterPosition] as ConnectionItem

    /**
     * Returns the live mutable list, not a copy.
     */
    fun getItems() = items

    companion object {
        /**
         * Bundle key shared by the diff payload and the partial bind.
         */
        const val TICKET_PRICE_MODEL = "TICKET_PRICE_MODEL"
    }

    /**
     * Passed to the loading, connection, error and timetable-button holders, and it also carries
     * the SwipeListener callbacks.
     */
    interface Listener : SwipeDragCallback.SwipeListener {
        fun onConnectionSelected(connectionViewId: Long)
        fun onEarlierRequested()
        fun onRetry()
        fun onLaterRequested()
        fun onTimetableButtonClicked()
        fun onFilterClicked()
    }
}
