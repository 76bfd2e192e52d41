/*
 * Shows search rows (current location, named places, spacing gaps and a no-results row) in a
 * RecyclerView, with one view holder class for each ItemType. submitList diffs the new list
 * against the held one so that only changed rows are rebound. Partial changes arrive as Bundle
 * payloads, which update the location status or the favorite icon without a full rebind. Place
 * rows plug into SwipeDragCallback, and taps go to the Listener as adapter positions.
 */
package app.location

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.location2.LocationStatus
import app.search.item.LocationItem
import app.search.item.NamedItem
import app.search.item.SearchItem
import app.search.item.SearchItem.ItemType
import app.search.item.SpacingItem
import app.search.item.StationItem
import app.search.item.StopItem
import app.ui.binding.PlaceItemBinding
import app.ui.binding.PlacesLocationItemBinding
import app.ui.binding.PlacesNoResultsBinding
import app.ui.binding.SpacingItemBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import itemtouch.SwipeDragCallback

internal class LocationAdapter(private val listener: Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = arrayListOf<SearchItem>()

    init {
        // getItemId supplies these ids from SearchItem.id, so an item's id must stay the same
        // across submitList calls and be unique within a list.
        setHasStableIds(true)
    }

    fun submitList(data: List<SearchItem>) {
        // RouteDiffCallback gets the live items list, so the diff must run before items is
        // cleared; clearing first would compare data against an empty list and count every row as
        // inserted.
        DiffUtil.calculateDiff(RouteDiffCallback(items, data)).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(data)
    }

    override fun getItemCount() = items.size

    override fun getItemId(position: Int): Long {
        return items[position].id
    }

    /**
     * The ordinal doubles as the view type, and onCreateViewHolder turns it back with
     * values()[viewType], so both sides depend on the same ItemType order.
     */
    override fun getItemViewType(position: Int) = items[position].kind.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        // The casts rely on each kind pairing with one item class and one holder class; a PLACE
        // item that is not a NamedItem fails with ClassCastException.
        when (item.kind) {
            ItemType.PLACE -> {
                (holder as PlaceViewHolder).bind(item as NamedItem)
            }
            ItemType.LOCATION -> {
                (holder as LocationViewHolder).bindCurrentLocation(item as LocationItem)
            }
            ItemType.SPACING -> {
                (holder as SpacingViewHolder).bindSpacing(item as SpacingItem)
            }
            else -> {
                // the no-results row has nothing to bind
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // The when has no else branch, so it covers every ItemType, and a new kind needs a holder
        // here.
        return when (ItemType.values()[viewType]) {
            ItemType.PLACE -> PlaceViewHolder(PlaceItemBinding.inflate(inflater, parent, false))
            ItemType.LOCATION ->
                LocationViewHolder(PlacesLocationItemBinding.inflate(inflater, parent, false))
            ItemType.SPACING -> SpacingViewHolder((SpacingItemBinding.inflate(inflater, parent, false)))
            ItemType.NO_RESULTS -> NoResultsViewHolder(PlacesNoResultsBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            // With no payload, the base class falls through to the two-argument onBindViewHolder,
            // which binds the whole row.
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // partial updates: each payload is a Bundle naming the changed parts
            (payloads as List<Bundle>).forEach { bundle ->
                if (bundle.containsKey(RouteDiffCallback.locationStateKey)) {
                    (holder as LocationViewHolder)
                        .bindLocation(bundle[RouteDiffCallback.locationStateKey] as LocationStatus)
                }
                // If a bundle holds both historyKey and favoriteKey, showAddToFavorites runs first
                // and showRemoveFromFavorites decides the final look.
                if (bundle.containsKey(RouteDiffCallback.historyKey)) {
                    (holder as PlaceViewHolder)
                        .showAddToFavorites()
                }
                if (bundle.containsKey(RouteDiffCallback.favoriteKey)) {
                    (holder as PlaceViewHolder)
                        .showRemoveFromFavorites()
                }
            }
        }
    }

    inner class LocationViewHolder(private val binding: PlacesLocationItemBinding) :
        ViewHolder(binding.root) {

        init {
            // A tap anywhere on the row reports the current-location choice and carries no
            // position.
            binding.root.setOnClickListener {
                listener.onCurrentLocationSelected()
            }
        }

        fun bindLocation(state: LocationStatus) {
            // LocationStateBinder receives the text setter as a function reference, so it writes
            // the label without knowing the binding.
            LocationStateBinder.updateLocationViews(
                binding.root.context.resources,
                state,
                binding.locationIcon,
                binding.locationLoadingIcon,
                binding.locationText::setText,
                false
            )
        }

        fun bindCurrentLocation(currentLocationItem: LocationItem) {
            // A full bind and a locationStateKey payload end in the same call, so both paths draw
            // a status the same way.
            bindLocation(currentLocationItem.state)
        }
    }

    inner class PlaceViewHolder(private val binding: PlaceItemBinding) :
        ViewHolder(binding.root),
        SwipeDragCallback.SwipeViewHolder {

        private val foreground = binding.foreground
        private val background = binding.background

        /**
         * pinned gates right swipes, highlighted gates dragging and enabled gates left swipes;
         * setSelectable changes only enabled.
         */
        private var pinned = false
        private var highlighted = false
        private var enabled = true

        init {
            binding.foreground.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it follows moves; during a
                // removal it can be RecyclerView.NO_POSITION (-1), and the listener receives that
                // value unchanged.
                listener.onLocationSelected(bindingAdapterPosition)
            }
            binding.favoriteIcon.setOnClickListener {
                listener.onFavoriteToggled(bindingAdapterPosition)
            }
        }

        fun bind(locationItem: NamedItem) {
            binding.locationText.text = locationItem.locationName
            // A StopItem gets the add-to-favorites look and a StationItem the
            // remove-from-favorites look; any other NamedItem hides the favorite state and cannot
            // be swiped left.
            when (locationItem) {
                is StopItem -> {
                    showAddToFavorites()
                }
                is StationItem -> {
                    showRemoveFromFavorites()
                }
                else -> {
                    hideFavorite()
                }
            }
        }

        fun showRemoveFromFavorites() {
            setSelectable(true)
            with(binding) {
                itemIcon.visibility = View.INVISIBLE
                favoriteIcon.setImageResource(R.drawable.ic_favorite_active)
                favoriteIcon.contentDescription =
                    root.context.getString(R.string.accessibility_label_removefromfavorites)
            }
        }

        fun showAddToFavorites() {
            setSelectable(true)
            with(binding) {
                itemIcon.visibility = View.VISIBLE
                favoriteIcon.setImageResource(R.drawable.ic_favorite_inactive)
                favoriteIcon.contentDescription =
                    root.context.getString(R.string.accessibility_label_addtofavorites)
            }
        }

        fun hideFavorite() {
            // The icon and label are reset to the inactive state, so a recycled holder does not
            // keep an earlier row's favorite look.
            setSelectable(false)
            with(binding) {
                itemIcon.visibility = View.INVISIBLE
                favoriteIcon.setImageResource(R.drawable.ic_favorite_inactive)
                favoriteIcon.contentDescription =
                    root.context.getString(R.string.accessibility_label_addtofavorites)
            }
        }

        /**
         * During a swipe, foreground moves and background is revealed beneath it.
         */
        override fun getLeftActionView() = background

        override fun getRightActionView() =
            super<SwipeDragCallback.SwipeViewHolder>.getRightActionView()

        override fun getContentView(): LinearLayout = foreground

        override fun canSwipeLeft(): Boolean = enabled

        override fun isLeftSwiped() =
            super<SwipeDragCallback.SwipeViewHolder>.isLeftSwiped()

        override fun canSwipeRight(): Boolean = pinned

        override fun isRightSwiped() =
            super<SwipeDragCallback.SwipeViewHolder>.isRightSwiped()

        override fun isDraggable(): Boolean = highlighted

        fun setSelectable(selectable: Boolean) {
            enabled = selectable
        }
    }

    class NoResultsViewHolder(binding: PlacesNoResultsBinding) : ViewHolder(binding.root)

    class SpacingViewHolder(private val binding: SpacingItemBinding) : ViewHolder(binding.root) {
        fun bindSpacing(spacingItem: SpacingItem) {
            with(binding) {
                with(root) {
                    val layoutParams = root.layoutParams
                    // The height comes from the dimension resource named by the item's type;
                    // assigning layoutParams back makes the view request a new layout.
                    layoutParams.height = binding.root.context.resources.getDimensionPixelSize(spacingItem.type.dimenResourceId)
                    root.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * The index methods receive the adapter position of the row that was tapped.
     */
    internal interface Listener :
        SwipeDragCallback.SwipeListener {
        fun onCurrentLocationSelected()
        fun onLocationSelected(index: Int)
        fun onFavoriteToggled(index: Int)
        fun onLocationSelectedToggle(index: Int)
    }
}
