/*
 * Holds one traveler row and implements SwipeDragCallback.SwipeViewHolder, exposing the left swipe
 * background and the foreground content. Swiping is always enabled and never locked. bind fills
 * the title and the details line, and a click reports the current adapter position to the
 * callback.
 */
package zalrevex

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeFareNetworkItemBinding
import itemtouch.SwipeDragCallback
import zalrevex.TravelerListAdapter.TravelerListCallback

internal class TravelerViewHolder(
    private val binding: SwipeFareNetworkItemBinding,
    private val callback: TravelerListCallback
) : RecyclerView.ViewHolder(binding.root), SwipeDragCallback.SwipeViewHolder {

    private val foreground
        get() = binding.foreground.root

    private val swipeBackgroundLeft = binding.swipeBackgroundLeft.root

    override val leftActionView: TextView = swipeBackgroundLeft

    override val contentView: View = foreground

    override var isSwiped = false

    override val isLocked = false

    override val isSwipeEnabled: Boolean = true

    init {
        // The listener is attached once, and the position is read only at click time, so a
        // recycled holder reports the row it currently shows.
        binding.root.setOnClickListener(::onItemClicked)
    }

    fun bind(item: TravelerListItem) = with(binding.foreground) {
        title.text = item.model.displayName
        // Null parts are dropped and the rest are joined with ", ", so labels "A" and "B" become
        // "A, B"; with no travel class label only the zones text remains.
        details.text = listOfNotNull(
            item.model.travelClass.stringRes?.let {
                root.context.getString(it)
            },
            with(item.model) { zonesDescription(root.context) },
        ).joinToString()
    }

    private fun onItemClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) while the holder is being
        // removed, and that value is passed on unchanged.
        callback.onTravelerClicked(bindingAdapterPosition)
    }
}
