/*
 * Builds the purchase info for each payment method selection and forwards it downstream. It reads
 * model.purchaseData at the moment each value is emitted.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection.SelectedPaymentMethod
import ch.sbb.mobile.android.vnext.uicomponents.model.PurchaseInfo
import kotlinx.coroutines.flow.FlowCollector

class PurchaseInfoCollector(
    private val collector: FlowCollector<PurchaseInfo>,
    private val model: LoggedInPurchaseProcessViewModel,
) : FlowCollector<SelectedPaymentMethod?> {
    override suspend fun emit(value: SelectedPaymentMethod?) {
        val purchaseInfo = if (value != null) {
            // A selection overrides only methodId and iconResId on a copy, leaving the stored
            // purchase info untouched.
            model.purchaseData.purchaseInfo?.copy(
                methodId = value.methodId,
                iconResId = value.iconResId
            )
        } else {
            // With no selection, the stored info passes through unchanged.
            model.purchaseData.purchaseInfo
        }
        // missing purchase info is not emitted
        if (purchaseInfo != null) {
            collector.emit(purchaseInfo)
        }
    }
}
