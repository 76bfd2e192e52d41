/*
 * Converts each purchase state into exactly one Boolean and forwards it, so downstream receives
 * one value per upstream state.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import kotlinx.coroutines.flow.FlowCollector

class ConfirmedFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<LoggedInPurchaseProcessViewModel.PurchaseState> {
    override suspend fun emit(value: LoggedInPurchaseProcessViewModel.PurchaseState) {
        collector.emit(
            value.isBefore(LoggedInPurchaseProcessViewModel.PurchaseState.Confirmed) && value !is LoggedInPurchaseProcessViewModel.PurchaseState.PurchaseCompleted
        )
    }
}
