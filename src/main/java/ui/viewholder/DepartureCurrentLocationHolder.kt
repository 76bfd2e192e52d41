/*
 * Binds the current-location row of the departure table list. The row's background depends on
 * whether it is first, last, both or neither in its group. The switch mirrors the item's enabled
 * flag and is hidden in reorder mode, where the drag handle appears instead. User toggles of the
 * switch and touches on the drag handle go to the shared table listener. The row can be dragged
 * but never swiped.
 */
package ui.viewholder

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.CurrentLocationBinding
import app.departures.DepartureTableAdapter.DepartureTableListener
import ch.sbb.mobile.android.vnext.R
import norvirio.DepartureTablesCurrentLocationListItem
import itemtouch.SwipeDragCallback

class DepartureCurrentLocationHolder(
	private val binding: CurrentLocationBinding,
	listener: DepartureTableListener
) : RecyclerView.ViewHolder(binding.root), SwipeDragCallback.SwipeViewHolder {

	override fun canSwipeLeft(): Boolean = false
	override fun canSwipeRight(): Boolean = false
	override fun isDraggable(): Boolean = true

	override fun getContentView(): View = binding.root

	init {
		binding.currentLocationSwitch.addOnToggleListener { _, isChecked, isInteractedWith ->
			onSwitchToggled(listener, isChecked, isInteractedWith)
		}
		binding.dragHandle.setOnTouchListener { _, event ->
			onDragTouch(listener, this, event)
		}
	}

	/**
	 * Toggles not flagged as user-interacted are dropped, so only user changes reach
	 * onSelectionChanged.
	 */
	private fun onSwitchToggled(listener: DepartureTableListener, isChecked: Boolean, isInteractedWith: Boolean) {
		if (isInteractedWith) {
			listener.onSelectionChanged(isChecked)
		}
	}

	/**
	 * The listener's Boolean becomes the touch listener's result and decides whether the handle
	 * consumes the event.
	 */
	private fun onDragTouch(listener: DepartureTableListener, holder: DepartureCurrentLocationHolder, event: MotionEvent) =
		listener.onItemTouch(holder, event)

	@SuppressLint("UseCompatLoadingForDrawables")
	internal fun bindItem(item: DepartureTablesCurrentLocationListItem) {
		binding.root.context.let { context ->
			binding.root.background = when {
				item.isFirstItem && item.isLastItem -> {//only element of a list
					context.getDrawable(R.drawable.background_drawable_white_or_charcoal_round)
				}
				item.isFirstItem -> {//first element of a group
					context.getDrawable(R.drawable.background_drawable_white_or_charcoal_round_top)
				}
				item.isLastItem -> {//last element of a group
					context.getDrawable(R.drawable.background_drawable_white_or_charcoal_round_bottom)
				}
				else -> {//any other element
					ColorDrawable(context.getColor(R.color.white_or_charcoal))
				}
			}
		}
		binding.currentLocationSwitch.isChecked = item.isEnabled
		binding.currentLocationSwitch.setSwitchVisibility(!item.reorderModeActive)
		binding.dragHandle.visibility = if (item.reorderModeActive) View.VISIBLE else View.GONE
	}
}
