/*
 * Holds the selected payment method, if any, and how many methods exist.
 */
package solvatix

import ch.sbb.mobile.android.vnext.common.model.PaymentMethodInfo

data class PaymentBottomSheetState(
    val selectedPaymentMethod: PaymentMethodInfo?,
    val numberOfPaymentMethods: Int,
)
