/*
 * Shows a trip list in a RecyclerView with several row kinds, each a TripCompanionItem whose type
 * picks the layout and holder. submitItems diffs a new list against the held one by itemId, sends
 * the changes to the view, then stores the new list, which the position-based methods read. View
 * types are ItemType ordinals that are turned back into the enum when holders are made, and the
 * one listener goes to the holders that report clicks and, through SwipeListener, swipes.
 */
package app.trips.triplist2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.CockpitHeaderBinding
import app.binding.CockpitLiveBadgeBinding
import app.binding.CockpitPreconditionsBinding
import app.binding.ItemCockpitOnboardingBinding
import app.binding.NoJourneysItemBinding
import app.binding.NotificationSettingsItemBinding
import app.binding.TripItemBinding
import app.binding.TripsTitleBinding
import diff.SimpleDiffCallback
import app.zendalix.cockpit.CockpitItem
import app.zendalix.cockpit.CockpitPreconditionsItem
import app.zendalix.cockpit.ItemType
import app.zendalix.cockpit.TripCompanionItem
import app.zendalix.cockpit.TripItem
import cockpit.items.ActionViewHolder
import cockpit.items.EmptyViewHolder
import cockpit.items.LiveBadgeViewHolder
import cockpit.items.LoadingViewHolder
import cockpit.items.PermissionViewHolder
import cockpit.items.PromoViewHolder
import cockpit.items.TransportViewHolder
import cockpit.items.TripViewHolder
import itemtouch.SwipeDragCallback

class TripListAdapter(private val listener: TripItemListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position-based call; it is replaced as a whole only in submitItems.
     */
    private val items: MutableList<TripCompanionItem> = mutableListOf()

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the ordinal from getItemViewType, so values()[viewType] restores the same
        // constant, e.g. ordinal 0 gives the first declared ItemType; the when is exhaustive, so a
        // new constant needs a branch here.
        return when (ItemType.values()[viewType]) {
            ItemType.TRIP -> TripViewHolder(TripItemBinding.inflate(inflater, parent, false))
            ItemType.TRIPS_TITLE -> LoadingViewHolder(TripsTitleBinding.inflate(inflater, parent, false))
            ItemType.NO_JOURNEYS -> EmptyViewHolder(NoJourneysItemBinding.inflate(inflater, parent, false))
            ItemType.NOTIFICATION_SETTINGS -> ActionViewHolder(NotificationSettingsItemBinding.inflate(inflater, parent, false), listener)
            ItemType.COCKPIT -> TransportViewHolder(CockpitHeaderBinding.inflate(inflater, parent, false), listener)
            ItemType.COCKPIT_ONBOARDING -> PromoViewHolder(ItemCockpitOnboardingBinding.inflate(inflater, parent, false), listener)
            ItemType.COCKPIT_PRECONDITIONS -> PermissionViewHolder(CockpitPreconditionsBinding.inflate(inflater, parent, false), listener)
            ItemType.COCKPIT_UNKNOWN -> LiveBadgeViewHolder(CockpitLiveBadgeBinding.inflate(inflater, parent, false), listener)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts hold because the holder at this position was created for the same type; only
        // these three kinds carry data to bind.
        when (item.type) {
            ItemType.COCKPIT -> (holder as TransportViewHolder).bindTransport(item as CockpitItem)
            ItemType.COCKPIT_PRECONDITIONS -> (holder as PermissionViewHolder).bind(item as CockpitPreconditionsItem)
            ItemType.TRIP -> (holder as TripViewHolder).bind(item as TripItem, listener)
            else -> {
                // The remaining item types have no data to bind.
            }
        }
    }

    fun submitItems(newItems: List<TripCompanionItem>) {
        // Rows are matched by itemId; passing false skips move detection, so a reordered row is
        // dispatched as a removal plus an insertion.
        val diffUtil = SimpleDiffCallback(items, newItems, TripCompanionItem::itemId)
        val diffResult = DiffUtil.calculateDiff(diffUtil, false)
        diffResult.dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int) = items[position].itemId.hashCode().toLong()

    override fun getItemViewType(position: Int) = items[position].type.ordinal

    /**
     * Callers must pass the position of a TRIP row; any other row makes the cast throw
     * ClassCastException.
     */
    fun getTripItem(adapterPosition: Int) = items[adapterPosition] as TripItem

    interface TripItemListener : SwipeDragCallback.SwipeListener {
        fun onTripOpened()
        fun onTripCockpitClicked()
        fun onTripListRefreshed()
        fun onTripActionSelected(link: String)
        fun onCockpitPreconditionsClicked()
    }

}
