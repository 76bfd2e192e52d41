/*
 * Forwards each received Boolean negated, so true becomes false and false becomes true.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import kotlinx.coroutines.flow.FlowCollector

class InvertedFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        collector.emit(!value)
    }
}
