package app.connection.items

import ch.sbb.mobile.android.vnext.common.exceptions.UserFacingException
import ch.sbb.mobile.android.vnext.uicomponents.model.GalravikTransferData
import connection.mapper.ConnectionDetailTransferData

/**
 * userFacingException defaults to null; galravikData may be absent, and isExpanded takes part in
 * equality.
 */
data class TransferItem(
    override val itemId: Long,
    val transferData: ConnectionDetailTransferData,
    val galravikData: GalravikTransferData?,
    val isExpanded: Boolean,
    val userFacingException: UserFacingException? = null
) : ListItem {
    override val type: ListItemType
        get() = ListItemType.TRANSFER

}
