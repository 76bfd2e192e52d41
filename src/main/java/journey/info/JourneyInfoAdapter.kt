/*
 * Shows journey information as a mixed list of stops, real-time messages, transport hints and
 * legend rows. Each item's type enum ordinal is its view type, which onCreateViewHolder maps back
 * to a holder, and onBindViewHolder casts the item to match that holder. submitItems diffs the old
 * and new lists by item id so that only changed rows update, and the same ids serve as stable ids.
 * Taps on messages and links go to the Listener.
 */
package journey.info

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import adapter.AdapterItem
import adapter.LegendAdapterItem
import adapter.RealTimeItem
import adapter.StationAdapterItem
import adapter.TransportHintItem
import app.departures2.ClickableTextViewHolder
import app.departures2.DepartureViewHolder
import app.departures2.RealTimeMessageViewHolder
import app.journey.common.LegendViewHolder
import diff.SimpleDiffCallback
import app.ui.binding.ConnectionDetailLegendBinding
import app.ui.binding.JourneyInformationRealtimeBinding
import app.ui.binding.JourneyInformationStationBinding
import app.ui.binding.TransportHintBinding
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage

class JourneyInfoAdapter(
    private val listener: Listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        fun onRealTimeMessageClicked(message: RealTimeMessage)

        fun onLinkClicked(links: Map<String, String>)

    }

    private val items = ArrayList<AdapterItem>()

    init {
        // Stable ids come from getItemId, so each item's getId must be unique within the list.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Reverses getItemViewType: a LEGEND item reports LEGEND.ordinal, which indexes back to
        // LEGEND here and yields a LegendViewHolder.
        return when (AdapterItem.JourneyInfoItemType.values()[viewType]) {
            AdapterItem.JourneyInfoItemType.TRAIN_STOP -> DepartureViewHolder(JourneyInformationStationBinding.inflate(inflater, parent, false))
            AdapterItem.JourneyInfoItemType.REAL_TIME -> RealTimeMessageViewHolder(JourneyInformationRealtimeBinding.inflate(inflater, parent, false))
            AdapterItem.JourneyInfoItemType.TRANSPORT_HINT -> ClickableTextViewHolder(TransportHintBinding.inflate(inflater, parent, false))
            AdapterItem.JourneyInfoItemType.LEGEND -> LegendViewHolder(ConnectionDetailLegendBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]
        // Each cast holds only because onCreateViewHolder chose the holder from the same item's
        // type.
        when (holder) {
            is DepartureViewHolder -> holder.bind(item as StationAdapterItem)
            is RealTimeMessageViewHolder -> holder.bind(item as RealTimeItem, listener)
            is LegendViewHolder -> {
                item as LegendAdapterItem
                holder.bind(item.data)
            }
            is ClickableTextViewHolder -> holder.bind(item as TransportHintItem, listener)
        }
    }

    fun submitItems(newItems: List<AdapterItem>) {
        // Move detection is off (false), so reordered items show up as removals plus insertions.
        DiffUtil.calculateDiff(SimpleDiffCallback(items, newItems, AdapterItem::getId), false)
            .dispatchUpdatesTo(this)

        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemId(position: Int): Long = items[position].getId()

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal
}
