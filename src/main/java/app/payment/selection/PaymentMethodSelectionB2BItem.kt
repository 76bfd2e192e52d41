/*
 * Contract row holding a user role, contract id, display line, selection state and start/end
 * flags.
 */
package app.payment.selection

import ch.sbb.mobile.android.vnext.common.dto.UserRoleDto

data class PaymentMethodSelectionB2BItem(
    val userRoleDto: UserRoleDto,
    val contractId: String,
    val mainLine: String,
    val isSelected: Boolean,
    val startElement: Boolean,
    val endElement: Boolean
) : ListItem {
    override val type = ListItem.ItemType.PAYMENT_CONTRACT
    /**
     * The contract id's String hashCode widened to Long, so distinct contracts can share an id.
     */
    override val id: Long = contractId.hashCode().toLong()
}
