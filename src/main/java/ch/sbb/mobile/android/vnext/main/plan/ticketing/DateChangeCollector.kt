/*
 * Each emitted date makes the model clear its selections and then fetch offers again with a false
 * flag.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

class DateChangeCollector(private val model: TicketOptionsViewModel) : FlowCollector<LocalDate> {
    override suspend fun emit(value: LocalDate) {
        model.invokeClearSelections()
        model.invokeFetchOffers(false)
    }

}
