/*
 * Shows journey items as two kinds of rows, restrictable connections and headers, in a
 * RecyclerView. Each item's type enum ordinal serves as the view type and is decoded back when
 * holders are created. submitItems diffs the held list against new data with CommuteDiffCallback,
 * sends the updates to the adapter, and then replaces the list. When only a connection's blocked
 * flag changed, the payload overload rebinds that row in place.
 */
package app.commute

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.journey.items.HeaderItem
import app.journey.items.JourneyItem
import app.journey.items.JourneyItem.ItemType
import app.journey.items.RestrictableConnectionItem
import app.ui.binding.CommuteRestrictListHeaderBinding
import app.ui.binding.CommuteRestrictableConnectionBinding
import ui.journey.JourneyViewHolder
import ui.journey.TextViewHolder

class CommuteAdapter(private val listener: Listener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<JourneyItem>()

    init {
        // Stable ids come from getItemId, so each item's id must be unique in the list and stay
        // the same for the same item across submits.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal from getItemViewType, so indexing values() turns it back into
        // the same enum constant.
        return when (ItemType.values()[viewType]) {
            ItemType.RESTRICTABLE_CONNECTION -> {
                val binding = CommuteRestrictableConnectionBinding.inflate(inflater, parent, false)
                JourneyViewHolder(binding, listener)
            }
            ItemType.HEADER -> {
                val binding = CommuteRestrictListHeaderBinding.inflate(inflater, parent, false)
                TextViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts hold because onCreateViewHolder picked the holder class from this same item
        // type.
        when (items[position].type) {
            ItemType.RESTRICTABLE_CONNECTION -> {
                (holder as JourneyViewHolder).bind(items[position] as RestrictableConnectionItem)
            }
            ItemType.HEADER -> {
                (holder as TextViewHolder).bind(items[position] as HeaderItem)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // No payloads means a full bind, and the base three-argument version passes it on to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Each payload is cast to Bundle, and only the blocked-flag key leads to a rebind;
            // other keys are ignored.
            for (payloadPayload in payloads) {
                payloadPayload as Bundle
                if (payloadPayload.containsKey(CommuteDiffCallback.BLOCKED_FLAG_SWITCH_DETECTED)) {
                    (holder as JourneyViewHolder).bind(items[position] as RestrictableConnectionItem)
                }
            }
        }
    }

    fun submitItems(newData: List<JourneyItem>) {
        // oldList is the live items list, not a copy, so it must stay unchanged until
        // calculateDiff has finished.
        val diffCallback = CommuteDiffCallback(
            oldList = items,
            newList = newData
        )
        // false turns off move detection, so a reordered item shows up as a removal plus an
        // insertion.
        val diffResult = DiffUtil.calculateDiff(diffCallback, false)
        diffResult.dispatchUpdatesTo(this)

        items.clear()
        items.addAll(newData)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].id

    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    interface Listener {
        fun onItemClick(itemId: String)
    }
}
