/*
 * Binds one traveler row by writing the name and the formatted fare-network travel cards into the
 * foreground layout. Taps are forwarded to the adapter callback with the item's id. It also
 * answers the swipe helper's queries as a SwipeDragCallback.SwipeViewHolder, exposing the left
 * background label and the foreground content view. The three flags are never changed in this
 * class, so the row allows left swipes but not right swipes or dragging.
 */
package app.travelers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeItemBinding
import app.connection.mapper.TravelCardFormatter
import itemtouch.SwipeDragCallback

class TravelerListViewHolder(private val binding: SwipeItemBinding) : RecyclerView.ViewHolder(binding.root),
    SwipeDragCallback.SwipeViewHolder {

    private val foregroundView: View = binding.foreground.root
    private val swipeBackgroundLeft: TextView = binding.swipeBackgroundLeft.root
    private var leftSwipeEnabled = false
    private var foregroundEnabled = true
    private var rightSwipeEnabled = false

    fun bind(item: TravelerListItem, callback: TravelerListAdapter.TravelerListCallback) {
        val context = binding.root.context
        val fareNetworkString = TravelCardFormatter.format(
            context,
            item.fareNetworkTravelCards,
            item.travelCardType,
            false
        )
        binding.foreground.travelerName.text = item.name
        binding.foreground.travelerMideTixTravelCards.text = fareNetworkString
        // The listener is replaced on every bind, so a recycled holder reports the id of the item
        // it currently shows rather than an earlier one.
        binding.foreground.root.setOnClickListener { onItemClick(callback, item, it) }
    }

    private fun onItemClick(callback: TravelerListAdapter.TravelerListCallback, item: TravelerListItem, view: View) {
        callback.onTravelerClick(item.id)
    }

    override fun getLeftActionView(): TextView = swipeBackgroundLeft

    override fun getContentView(): View = foregroundView

    override fun canSwipeRight(): Boolean = rightSwipeEnabled

    override fun isDraggable(): Boolean = leftSwipeEnabled

    override fun canSwipeLeft(): Boolean = foregroundEnabled
}
