/*
 * Rebuilds the traveler selection from freshly loaded models and passes it to handleTravelersOf.
 */
package solvatix

import ch.sbb.mobile.android.vnext.common.dto.TravelersDto

// Replaces the current travelers with their latest stored versions, where available.
internal suspend fun TicketOptionsFragment.syncTravelers() {
    val all = viewModelOf.loadTravelerModels()
    // Returns without updating anything when me is null or has no stored match.
    val me = all.firstOrNull { viewModelOf.selectedTravelers.me?.matches(it) == true }?.toTravelerDto() ?: return
    // Unmatched others stay as they are, so list size and order are kept.
    val others = viewModelOf.selectedTravelers.others.map { dto ->
        all.firstOrNull { dto.matches(it) }?.toTravelerDto() ?: dto
    }
    handleTravelersOf(
        TravelersDto(
            me = me,
            others = others
        )
    )
}
