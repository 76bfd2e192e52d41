/*
 * Shows an add-traveler dialog when no travelers are stored, or a selection dialog listing them,
 * keeping the triggering view disabled while travelers load.
 */
package solvatix

import android.view.View
import app.extensions.showDialog
import app.travelers2.TravelersSelectionDialog
import app.traveler.TravelerFareNetworkDialog

internal suspend fun TicketOptionsFragment.openTravelersEdit(element: View) {
    // Disabling first blocks repeated taps while the suspending load runs.
    element.isEnabled = false
    val travelers = viewModelOf.loadTravelerModels()
    if (travelers.isEmpty()) {
        showDialog(
            TravelerFareNetworkDialog.Factory.createInstance(keyAddTraveller),
            TravelerFareNetworkDialog.Factory.prefix
        )
    } else {
        showDialog(
            TravelersSelectionDialog.newInstance(
                keySelectTravelers,
                viewModelOf.selectedTravelers,
                travelers
            ),
            TravelersSelectionDialog.getTag()
        )
    }
    // If loading throws, this line is skipped and the view stays disabled.
    element.isEnabled = true
}
