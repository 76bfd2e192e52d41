/*
 * Turns a stream of purchase states into a Boolean stream. It collects the upstream once for each
 * downstream collector, routing every value through ConfirmedFlowCollector.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConfirmedFlow(private val upstream: Flow<LoggedInPurchaseProcessViewModel.PurchaseState>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            ConfirmedFlowCollector(collector)
        )
    }
}
