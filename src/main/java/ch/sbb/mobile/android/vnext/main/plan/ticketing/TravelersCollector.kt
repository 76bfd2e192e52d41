/*
 * Passes each emitted TravelersDto to the model's setTravelers; the class is private, so only code
 * in this file can create it.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import kotlinx.coroutines.flow.FlowCollector

private class TravelersCollector(private val model: TicketOptionsViewModel) : FlowCollector<TravelersDto> {
    override suspend fun emit(nonNullTravelers: TravelersDto) {
        model.setTravelers(nonNullTravelers)
    }

}
