/*
 * A sealed parcelable type with three cases, so the starting point of a purchase can travel in a
 * Bundle and a when over it must cover every case.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentprocess

import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.dto.ConnectionReferenceDto
import ch.sbb.mobile.android.vnext.common.dto.PlaceDto
import kotlinx.parcelize.Parcelize

/**
 * What a purchase was started for: a searched connection, a departure station or a product with
 * its first day of validity. Offers are refreshed through the endpoint of the same kind.
 */
sealed class PurchaseProcessReferenceData : Parcelable {

    /**
     * Parcelize generates the Parcel code from the constructor properties, so each property type
     * must itself be writable to a Parcel.
     */
    @Parcelize
    data class Connection(
        val connectionReference: ConnectionReferenceDto,
        val shouldSaveConnection: Boolean
    ) : PurchaseProcessReferenceData()

    @Parcelize
    data class Station(val place: PlaceDto) : PurchaseProcessReferenceData()

    @Parcelize
    data class Product(val productId: String, val validFrom: String) : PurchaseProcessReferenceData()
}
