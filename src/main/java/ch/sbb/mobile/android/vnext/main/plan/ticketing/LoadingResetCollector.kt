/*
 * Turns the model's loading flag off whenever true is emitted; false emissions leave it unchanged.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing

import kotlinx.coroutines.flow.FlowCollector

class LoadingResetCollector(private val model: TicketOptionsViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) model.loading.value = false
    }

}
