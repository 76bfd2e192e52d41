/*
 * Holds the header, price, purchase flag and list items for one connection detail screen, with an
 * expiry check measured against the current time from DateFormats.
 */
package app.model.connection

import app.connection.items.ListItem
import app.dates.DateFormats
import ch.sbb.mobile.android.vnext.uicomponents.adapter.braredex.items.model.PriceTag
import ch.sbb.mobile.android.vnext.uicomponents.model.ConnectionDetailHeaderData
import java.time.Duration
import java.time.LocalDateTime

data class ConnectionDetailData(
    val header: ConnectionDetailHeaderData,
    val actualDestinationDateTime: LocalDateTime,
    val priceTag: PriceTag?,
    val isPurchaseAvailable: Boolean,
    val items: List<ListItem>
) {
    // Expired once 30 minutes have passed since the actual arrival
    val isExpired: Boolean get() {
        val expiry = actualDestinationDateTime.plus(Duration.ofMinutes(30L)) ?: DateFormats.now()
        // The comparison is strict and runs on every read, so at exactly arrival plus 30 minutes
        // the data is not yet expired.
        return DateFormats.now().isAfter(expiry)
    }
}
