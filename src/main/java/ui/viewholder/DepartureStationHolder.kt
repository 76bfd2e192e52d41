/*
 * Binds a saved station row of the departure table list. It shows the station and direction,
 * rounds the row's corners by its position in the group, and switches between edit mode and
 * reorder mode. Outside reorder mode, a tap on the row sends the station id to the listener. In
 * reorder mode the row is disabled and only the drag handle is shown, and its touches go to the
 * listener. The row can be swiped left, exposing the left action view, and its accessibility click
 * is relabelled as edit.
 */
package ui.viewholder

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.recyclerview.widget.RecyclerView
import app.binding.SwipeRowBinding
import app.departures.DepartureTableAdapter.DepartureTableListener
import ch.sbb.mobile.android.vnext.R
import norvirio.DepartureTablesStationListItem
import itemtouch.SwipeDragCallback

@SuppressLint("ClickableViewAccessibility")
class DepartureStationHolder(
    private val binding: SwipeRowBinding,
    listener: DepartureTableListener
) : RecyclerView.ViewHolder(binding.root), SwipeDragCallback.SwipeViewHolder {

    override fun getContentView(): View = binding.foreground.root
    override fun getLeftActionView(): TextView = binding.swipeBackgroundLeft.root
    override fun isDraggable(): Boolean = true
    override fun canSwipeLeft(): Boolean = true
    override fun canSwipeRight(): Boolean = false

    /**
     * Read once in init from the dp16 dimension and reused for every bind.
     */
    private val cornerRadius: Float

    init {
        cornerRadius = binding.root.context.resources.getDimension(R.dimen.dp16)
        binding.foreground.dragHandle.setOnTouchListener { view, event ->
            onTouch(listener, this, view, event)
        }

        val context = binding.root.context
        // Accessibility services announce the click with the edit label. Performing it clicks the
        // root, which runs whatever listener the last bind installed.
        ViewCompat.replaceAccessibilityAction(
            binding.root,
            AccessibilityActionCompat.ACTION_CLICK,
            context.getString(R.string.accessibility_label_edit)
        ) { view, _ ->
            onAccessibilityClick(view)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    internal fun bindItem(item: DepartureTablesStationListItem, listener: DepartureTableListener) = with(binding) {
        val isReorderModeActive = item.reorderModeActive
        // Holders are recycled, so each bind either sets or clears the listener. In reorder mode
        // the root is disabled and its listener removed, so taps cannot open editing.
        if (!isReorderModeActive) {
            root.setOnClickListener { view ->
                onEditClick(listener, item, view)
            }
            root.isEnabled = true
        } else {
            root.setOnClickListener(null)
            root.isEnabled = false
        }

        when {
            // Order matters: an item that is both first and last would also match the next two
            // branches.
            item.isFirstItem && item.isLastItem -> { //only element of a list
                root.updateRadii(cornerRadius)
            }
            item.isFirstItem -> { //first element of a group
                root.updateRadii(
                    baseRadius = 0f,
                    topLeftRadius = cornerRadius,
                    topRightRadius = cornerRadius,
                    bottomRightRadius = cornerRadius,
                )
            }
            item.isLastItem -> { //last element of a group
                root.updateRadii(
                    baseRadius = 0f,
                    topLeftRadius = cornerRadius,
                    bottomLeftRadius = cornerRadius,
                    bottomRightRadius = cornerRadius,
                )
            }
            else -> {//any other element
                root.updateRadii(0f)
            }
        }
        with(binding.foreground) {
            val context = root.context

            // Throws IllegalArgumentException when the model has no departure station.
            val station = requireNotNull(item.departureTableModel.departureStation)
            title.text = context.getString(R.string.departure_board_module_cell_title, station.displayName)
            // Falls back to the all-directions label when the direction station or its display
            // name is null.
            subtitle.text = item.departureTableModel.directionStation?.displayName?.let { displayName ->
                context.getString(R.string.label_direction, displayName)
            } ?: context.getString(R.string.label_all_directions)

            editIcon.visibility = if (!isReorderModeActive) View.VISIBLE else View.GONE
            dragHandle.visibility = if (isReorderModeActive) View.VISIBLE else View.GONE
        }
    }

    private fun onEditClick(listener: DepartureTableListener, item: DepartureTablesStationListItem, view: View) {
        // A null id throws IllegalArgumentException; otherwise the id is converted with toLong for
        // the listener.
        val stationId = requireNotNull(item.departureTableModel.id)
        listener.onItemClick(stationId.toLong())
    }

    private fun onTouch(listener: DepartureTableListener, holder: DepartureStationHolder, view: View, event: MotionEvent) =
        listener.onItemTouch(holder, event)

    /**
     * Returns true only if a click listener ran, so in reorder mode, where bindItem cleared the
     * listener, the action reports false.
     */
    private fun onAccessibilityClick(view: View) : Boolean {
        return view.performClick()
    }
}
