/*
 * Holds the allowed payment method type names, defaulting to an empty list, for Moshi and for
 * passing between Android components as a Parcelable.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PaymentMethodRegistrationInfoDto(
    val allowedDatatransPaymentMethodTypes: List<String> = listOf()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes only the list; createFromParcel reads it back from the same position and asserts it
     * is non-null, which matches the non-null property written here.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeStringList(allowedDatatransPaymentMethodTypes)
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethodRegistrationInfoDto> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodRegistrationInfoDto {
            return PaymentMethodRegistrationInfoDto(
                parcel.createStringArrayList()!!
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PaymentMethodRegistrationInfoDto>(size)
    }
}
