/*
 * Displays one traveler row with a name, formatted travel cards and a selection checkbox. The
 * holder wires its listeners once and is then reused across bind calls. bind pushes item state
 * into the views, and user-driven checkbox changes flow back out to the TravelerActionListener. A
 * row click toggles the checkbox, so it follows the same path as a direct checkbox tap. Every
 * checkbox change rebuilds the row's content description.
 */
package app.travelers2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemSelectableTravelerBinding
import app.connection.mapper.TravelCardFormatter
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.main.plan.ticketing.travelers.selection.SelectableTravelerListItem
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox
import ch.sbb.mobile.android.vnext.uicomponents.views.checkbox.SbbCheckbox.SelectionState

class SelectableTravelerViewHolder(
    private val binding: ItemSelectableTravelerBinding,
    private val listener: TravelerListAdapter.TravelerActionListener
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by bind, and read by the click and checkbox handlers, so those handlers must only fire
     * after the first bind.
     */
    private lateinit var item: SelectableTravelerListItem

    /**
     * The listeners are registered once here rather than in bind, because the same holder is
     * rebound to different items as the list scrolls.
     */
    init {
        binding.checkbox.addListener(::onCheckedChanged)
        binding.editTravelerButton.setOnClickListener(::onInfoClicked)
        binding.root.setOnClickListener(::onRowClicked)
        updateContentDescription()
    }

    fun bind(item: SelectableTravelerListItem) {
        this.item = item

        val context = binding.root.context
        val fareNetworkTravelCards = TravelCardFormatter.format(
            context,
            item.fareNetworkTravelCards,
            item.travelCardType,
            false
        )

        binding.travelerName.text = item.name
        binding.travelerMideTixTravelCards.text = fareNetworkTravelCards
        // bind passes false here while row clicks pass true, and onCheckedChanged forwards to the
        // listener only when byUser is set, so restoring state on rebind does not report a
        // selection change back.
        binding.checkbox.applySelection(if (item.isSelected) SelectionState.ALL else SelectionState.NONE, false)
    }

    private fun onCheckedChanged(
        checkbox: SbbCheckbox,
        selection: SelectionState,
        byUser: Boolean
    ) {
        // ALL counts as selected and any other state counts as deselected, so a NONE or partial
        // selection reports false.
        if (byUser) {
            val selected = selection == SelectionState.ALL
            listener.onTravelerSelectionChanged(item.id, selected)
        }
        updateContentDescription()
    }

    private fun onInfoClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        listener.onTravelerInfoClicked(item.id, item.isLoggedIn)
    }

    private fun onRowClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // A row click selects anything that is not fully selected: ALL becomes NONE, while NONE or
        // a partial state becomes ALL.
        val newSelection = when (binding.checkbox.selection) {
            SelectionState.ALL -> SelectionState.NONE
            else -> SelectionState.ALL
        }
        binding.checkbox.applySelection(newSelection, true)
    }

    /**
     * Reads the views rather than the item, so the description matches whatever text is currently
     * displayed, for example "selected-yes label, the name, then the cards".
     */
    private fun updateContentDescription() {
        val selectedState = binding.root.context.getString(
            when (binding.checkbox.isChecked) {
                true -> R.string.accessibility_label_selected_yes
                false -> R.string.accessibility_label_selected_no
            }
        )

        val name = binding.travelerName.text
        val fareNetworkTravelCards = binding.travelerMideTixTravelCards.text

        binding.root.contentDescription = "$selectedState $name $fareNetworkTravelCards"
    }

}
