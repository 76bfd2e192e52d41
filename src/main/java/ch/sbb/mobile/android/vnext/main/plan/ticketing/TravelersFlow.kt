/*
 * Turns a flow of login states into a flow of travelers: each collection subscribes to the source
 * and maps every state through NotNullMappingCollector, which drops null results.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import app.commuting2.AuthManager.LoginState
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TravelersFlow(private val source: Flow<LoginState>, private val model: TicketOptionsViewModel) : Flow<TravelersDto> {
    override suspend fun collect(collector: FlowCollector<TravelersDto>) {
        source.collect(NotNullMappingCollector(collector, model))

    }
}
