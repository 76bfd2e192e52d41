/*
 * Bundles a marketing permission and terms and conditions, both required, and carries them through
 * JSON and Android Parcels. writeToParcel asks each nested DTO to write itself in turn, and
 * createFromParcel reads them back through their creators in that same order. Changing the order
 * in only one of the two breaks reading.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Contains values of purchase preconditions
 */
@JsonClass(generateAdapter = true)
data class PurchasePreconditionsDto(
    val marketingPermission: MarketingPermissionDto,
    val termsAndConditions: TermsAndConditionsDto
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        marketingPermission.writeToParcel(dest, flags)
        termsAndConditions.writeToParcel(dest, flags)
    }

    /** @suppress */
    companion object CREATOR : Parcelable.Creator<PurchasePreconditionsDto> {
        /**
         * The marketing permission must be read first because writeToParcel writes it first.
         */
        override fun createFromParcel(source: Parcel) = PurchasePreconditionsDto(
            MarketingPermissionDto.CREATOR.createFromParcel(source),
            TermsAndConditionsDto.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<PurchasePreconditionsDto?> = arrayOfNulls(size)
    }
}
