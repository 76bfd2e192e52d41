/*
 * Holds optional updates to purchase preconditions: a nullable permission flag and nullable terms
 * and conditions. Each field goes into a Parcel behind an int presence marker, 0 for null and 1
 * for present. createFromParcel reads each marker before it decides whether to read the value.
 * Both sides must keep the same field order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Contains values of purchase preconditions that might be updated.
 */
@JsonClass(generateAdapter = true)
data class PurchasePreconditionsUpdateDto(
    val marketingPermissionEnabled: Boolean?,
    val termsAndConditions: TermsAndConditionsUpdateDto?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, true writes 1, 1, false writes 1, 0 and null writes only 0.
        if (marketingPermissionEnabled == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (marketingPermissionEnabled) 1 else 0)
        }

        if (termsAndConditions == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The nested DTO writes its own fields directly after the presence marker.
            termsAndConditions.writeToParcel(dest, flags)
        }
    }

    /** @suppress */
    companion object CREATOR : Parcelable.Creator<PurchasePreconditionsUpdateDto> {
        /**
         * The arguments are evaluated in order, so the flag's marker and value are read before the
         * terms marker, which matches the write order.
         */
        override fun createFromParcel(source: Parcel) = PurchasePreconditionsUpdateDto(
            if (source.readInt() == 0) null else source.readInt() != 0,
            if (source.readInt() == 0) null else TermsAndConditionsUpdateDto.CREATOR.createFromParcel(source)
        )

        override fun newArray(size: Int): Array<PurchasePreconditionsUpdateDto?> = arrayOfNulls(size)
    }
}
