/*
 * For each login state, asks the model to load travelers and passes the result downstream only
 * when it is non-null, so null results are dropped.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import app.commuting2.AuthManager.LoginState
import ch.sbb.mobile.android.vnext.common.dto.TravelersDto
import kotlinx.coroutines.flow.FlowCollector

class NotNullMappingCollector(private val collector: FlowCollector<TravelersDto>, private val model: TicketOptionsViewModel) : FlowCollector<LoginState> {
    override suspend fun emit(loginState: LoginState) {
        model.invokeLoadTravelers(false)?.let { collector.emit(it) }
    }

}
