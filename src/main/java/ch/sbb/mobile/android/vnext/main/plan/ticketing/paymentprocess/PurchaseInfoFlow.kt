/*
 * Adapts the stream of payment method selections into a stream of purchase info. It collects the
 * upstream through a PurchaseInfoCollector bound to the view model, and each downstream collector
 * starts its own upstream collection. Selections that yield no purchase info produce no value.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PurchaseInfoFlow(
    private val upstream: Flow<SelectedPaymentMethod?>,
    private val model: LoggedInPurchaseProcessViewModel,
) : Flow<PurchaseInfo> {
    override suspend fun collect(collector: FlowCollector<PurchaseInfo>) {
        upstream.collect(
            PurchaseInfoCollector(
                collector,
                model
            )
        )
    }
}
