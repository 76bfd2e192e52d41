/*
 * Shows the travel mode and travel class tab rows and turns tab selections into listener calls.
 * The tab listeners are added once in init, and bind moves the tabs to match the item. Each row
 * has a flag that bind clears around its own selection, so selections made by bind are not
 * reported back.
 */
package app.fares.holder

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.TicketOptionsSwitchesBinding
import app.items.list.SwitchesItem
import app.common.types.TravelMode
import app.ui.helpers.selectTabIfChanged
import ch.sbb.mobile.android.vnext.common.model.traveler.TravelClass
import com.google.android.material.tabs.TabLayout
import ticketing.options.TicketOptionsAdapter.TicketOptionsListener

/**
 * Holder for the travel mode and travel class tabs.
 */
internal class TravelOptionsViewHolder(
    private val binding: TicketOptionsSwitchesBinding,
    private val listener: TicketOptionsListener,
) : RecyclerView.ViewHolder(binding.root) {

    // Disabled while a tab is selected programmatically so that no selection is reported
    private var modeSelectionEnabled = true
    private var classSelectionEnabled = true

    init {
        binding.travelModeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to ONEWAY and any other position to RETURN, the reverse of the
                // mapping in bind.
                if (modeSelectionEnabled) {
                    listener.onProductGroupSelected(
                        if (tab.position == 0) TravelMode.ONEWAY else TravelMode.RETURN,
                    )
                }
            }

            // Unselect and reselect are ignored, so tapping the active tab reports nothing.
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })

        binding.travelClassTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 is SECOND class and any other is FIRST, mirroring bind.
                if (classSelectionEnabled) {
                    listener.onTravelClassSelected(
                        if (tab.position == 0) TravelClass.SECOND else TravelClass.FIRST,
                    )
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * Binds Switches travelMode and travelClass.
     *
     * @param item the switches item
     */
    fun bind(item: SwitchesItem) {
        // A null travel mode hides the mode tabs and leaves their selection and flag untouched.
        if (item.travelMode == null) {
            binding.travelModeTabLayout.isVisible = false
        } else {
            binding.travelModeTabLayout.isVisible = true
            // Cleared before the selection and restored after it, so any onTabSelected fired
            // during the call is dropped; if the flag stayed false, later taps would be lost.
            modeSelectionEnabled = false
            binding.travelModeTabLayout.selectTabIfChanged(
                if (item.travelMode == TravelMode.ONEWAY) 0 else 1,
            )
            modeSelectionEnabled = true
        }
        classSelectionEnabled = false
        // The class row is never hidden; any class other than SECOND selects tab 1.
        binding.travelClassTabLayout.selectTabIfChanged(
            if (item.travelClass == TravelClass.SECOND) 0 else 1,
        )
        classSelectionEnabled = true
    }
}
