/*
 * Negates every Boolean of the upstream flow. The upstream is collected anew for each downstream
 * collector through InvertedFlowCollector.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InvertedFlow(private val upstream: Flow<Boolean>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(
            InvertedFlowCollector(collector)
        )
    }
}
