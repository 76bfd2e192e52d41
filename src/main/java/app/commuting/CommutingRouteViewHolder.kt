/*
 * Shows one commuting route in a RecyclerView row and hands its views to the swipe-and-drag
 * callback. bind fills the foreground's title, subtitle and muted-bell icon from the item and sets
 * accessibility descriptions. It also sends row clicks to the adapter listener with the item's id.
 * The swipe callback gets the foreground as the content view and the left background as the action
 * view.
 */
package app.commuting

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.TripItemBinding
import app.commute2.CommuteRouteItem
import app.commute3.CommuteAdapter
import ch.sbb.mobile.android.vnext.R
import itemtouch.SwipeDragCallback

internal class CommutingRouteViewHolder(private val binding: TripItemBinding) : RecyclerView.ViewHolder(binding.root), SwipeDragCallback.SwipeViewHolder {

    private val foregroundView: View = binding.foreground.root
    private val swipeBackgroundView: TextView = binding.swipeBackgroundLeft.root
    /**
     * These three flags are never reassigned in this class, so every row reports no drag, no left
     * swipe and right swipe allowed.
     */
    private var isDraggable = false
    private var canSwipeLeft = false
    private var canSwipeRight = true

    fun bind(item: CommuteRouteItem, listener: CommuteAdapter.Listener) {
        val context = binding.root.context
        // This local shadows the holder's binding with its foreground sub-binding, so the click
        // listener below must use this.binding to reach the row root.
        val binding = binding.foreground
        val commutingRoute = item.commutingRouteDto
        binding.tripTitle.text = commutingRoute.getDepartureDestinationText(context)

        // Example: paused with notifications on shows the bell; paused with notifications off, or
        // not paused, hides it.
        val isMuted: Boolean = commutingRoute.paused && item.notificationsEnabled
        binding.subtitleIcon.setVisibility(if (isMuted) View.VISIBLE else View.GONE)
        binding.subtitleIcon.setImageResource(R.drawable.ic_bell_disabled_small)
        binding.tripSubtitle.setText(commutingRoute.getDaysOfWeekText(context))

        bindDescriptions(item)
        // Each bind replaces the previous listener, so a recycled holder reports the id of the
        // item it was last bound to.
        this.binding.root.setOnClickListener { view: View? -> onItemClicked(listener, item, view) }
    }

    private fun bindDescriptions(item: CommuteRouteItem) {
        val context = binding.root.context
        val binding = binding.foreground
        binding.tripTitle
                .setContentDescription(
                        context.getString(R.string.commuting_detail_options_title) + " " + item.commutingRouteDto.getFromToAccessibilityLabel(context)
                )
        // The days description and the muted label are joined with no separator.
        binding.tripSubtitle
                .setContentDescription(
                        item.commutingRouteDto.getDaysOfWeekDescription(context) + item.commutingRouteDto.getMutedNotificationsLabel(context)
                )
    }

    override fun getContentView(): View {
        return foregroundView
    }

    override fun getLeftActionView(): TextView {
        return swipeBackgroundView
    }

    override fun canSwipeLeft(): Boolean {
        return canSwipeLeft
    }

    override fun canSwipeRight(): Boolean {
        return canSwipeRight
    }

    override fun isDraggable(): Boolean {
        return isDraggable
    }

    companion object {
        /**
         * The view argument is ignored; only the item id reaches the listener.
         */
        private fun onItemClicked(listener: CommuteAdapter.Listener, item: CommuteRouteItem, view: View?) {
            listener.onRouteClicked(item.id)
        }
    }

}
