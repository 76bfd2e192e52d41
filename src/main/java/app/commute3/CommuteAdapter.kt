package app.commute3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.NotificationSettingsItemBinding
import app.binding.TripItemBinding
import app.commuting.CommutingRouteViewHolder
import app.commuting.RouteActionViewHolder
import diff.SimpleDiffCallback
import app.commute2.CommuteRouteItem
import app.commute2.Item
import app.commute2.ItemType
import itemtouch.SwipeDragCallback

/**
 * This is the adapter for the commuting routes view. It displays a list of commuting routes
 * and the notification settings item.
 */
class CommuteAdapter(private val listener: Listener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Listener interface that will receive events for interactions within the view.
     */
    interface Listener : SwipeDragCallback.SwipeListener {
        /**
         * Function that will be invoked when the settings button in the screen is clicked.
         */
        fun onSettingsClicked()

        /**
         * Function that will be invoked when one of the routes is clicked.
         *
         * @param routeId The id of the route that was clicked.
         */
        fun onRouteClicked(routeId: String)
    }

    init {
        // Enable stable IDs for the adapter for list animations.
        setHasStableIds(true)
    }

    private val items: MutableList<Item> = mutableListOf()

    override fun getItemCount() = items.size

    /**
     * Rows are matched by itemId. Passing false turns off move detection, so a reordered row is
     * reported as a removal plus an insertion.
     */
    fun updateItems(newItems: List<Item>) {
        DiffUtil.calculateDiff(
            SimpleDiffCallback(items, newItems) { item: Item ->
                item.itemId
            },
            false
        ).dispatchUpdatesTo(this)
        items.clear()
        items.addAll(newItems)
    }

    /**
     * Throws ClassCastException if the position holds a row that is not a CommuteRouteItem, such
     * as the notification settings row.
     */
    fun getItemAt(adapterPosition: Int): CommuteRouteItem = items[adapterPosition] as CommuteRouteItem

    /**
     * The stable id is itemId's hashCode widened to Long. Two itemIds with equal hashes would
     * share one id.
     */
    override fun getItemId(position: Int): Long = items[position].itemId.hashCode().toLong()

    /**
     * onCreateViewHolder maps this ordinal back through ItemType.values(), so both sides must use
     * the same enum.
     */
    override fun getItemViewType(position: Int): Int = items[position].type.ordinal

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = when (items[position].type) {
        // Only route rows are bound here. The settings holder receives the listener when it is
        // created.
        ItemType.COMMUTE_ROUTE -> (holder as CommutingRouteViewHolder).bind(items[position] as CommuteRouteItem, listener)
        else -> {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (ItemType.values()[viewType]) {
            ItemType.COMMUTE_ROUTE -> {
                val binding = TripItemBinding.inflate(layoutInflater, parent, false)
                CommutingRouteViewHolder(binding)
            }
            ItemType.NOTIFICATION_SETTINGS -> {
                val binding = NotificationSettingsItemBinding.inflate(layoutInflater, parent, false)
                RouteActionViewHolder(binding, listener)
            }
        }
    }
}
