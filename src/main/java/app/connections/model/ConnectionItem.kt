/*
 * Describes one connection row in the overview list, bundling the connection, its price,
 * transport, real-time and trip data, and the purchase and swipe flags. As a data class, two rows
 * are equal only when every one of these fields matches.
 */
package app.connections.model

import app.connection.section.ConnectionInfo
import app.connection.section.ConnectionRealTimeInfo
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.PriceTag
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.ServiceAttribute
import ch.sbb.mobile.android.vnext.uicomponents.model.DataState
import ch.sbb.mobile.android.vnext.uicomponents.model.TransportIdentifier

data class ConnectionItem(
    val showPrices: Boolean,
    val connectionInfo: ConnectionInfo,
    val priceTag: PriceTag?,
    val transportIdentifier: TransportIdentifier?,
    val serviceAttributes: Set<ServiceAttribute>,
    val realTimeInfo: ConnectionRealTimeInfo?,
    val tripState: DataState,
    val tripAppId: String?,
    val reconstructionContext: String?,
    val isPurchaseAvailable: Boolean,
    val noPurchaseTitle: String,
    val noPurchaseDescription: String,
    val isSwipeRightEnabled: Boolean,
    val highlighted: Boolean,
) : OverviewItem {

    override val type: OverviewItem.ItemType = OverviewItem.ItemType.CONNECTION
    /**
     * The row id is taken from connectionInfo.connectionId, so a row keeps its id while its other
     * fields change, such as price or real-time data.
     */
    override val id = connectionInfo.connectionId
}
