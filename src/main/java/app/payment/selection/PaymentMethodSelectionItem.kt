/*
 * Payment method row with start/end flags; unlike the contract row, its selection flag can be
 * changed in place.
 */
package app.payment.selection

import app.ui.helpers.javaHashCode
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto

data class PaymentMethodSelectionItem(
    val paymentMethodDto: PaymentMethodDto,
    var isSelected: Boolean,
    val startElement: Boolean,
    val endElement: Boolean
) : ListItem {
    override val type = ListItem.ItemType.PAYMENT_METHOD
    /**
     * The id is the identifier's javaHashCode result widened to Long.
     */
    override val id: Long = paymentMethodDto.identifier.javaHashCode().toLong()
}
