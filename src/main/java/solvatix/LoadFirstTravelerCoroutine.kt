/*
 * Loads stored travelers and, if any exist, hands the first one to handleTravelersOf; otherwise
 * nothing happens.
 */
package solvatix

import ch.sbb.mobile.android.vnext.common.dto.TravelersDto

internal suspend fun TicketOptionsFragment.loadFirstTraveler() {
    val allTravelers = viewModelOf.loadTravelerModels()
    if (allTravelers.isNotEmpty()) {
        handleTravelersOf(TravelersDto(allTravelers[0].toTravelerDto()))
    }
}
