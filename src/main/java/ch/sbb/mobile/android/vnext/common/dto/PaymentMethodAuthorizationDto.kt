/*
 * Carries the data for authorizing a payment method, read from JSON through its generated Moshi
 * adapter and passed between Android components as a Parcelable. A Parcel holds no field names, so
 * writeToParcel and PaymentMethodAuthorizationDtoCreator.createFromParcel must handle the fields
 * in exactly the same order and encoding, and changing one means changing the other. Amounts
 * travel as serialized BigDecimal values, and the id list travels as a presence flag, a count and
 * then the longs.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

@JsonClass(generateAdapter = true)
class PaymentMethodAuthorizationDto(
    val paymentId: String? = null,
    val totalAmount: BigDecimal? = null,
    val reducedAmount: BigDecimal? = null,
    val promoCode: String? = null,
    val processId: String? = null,
    val checksum: String? = null,
    val mobileToken: String?,
    val performAuthentication: Boolean,
    val preBookingIds: List<Long>? = emptyList()
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodAuthorizationDto> = PaymentMethodAuthorizationDtoCreator()
    }

    /**
     * Parcelable implementation starts here.
     */

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(paymentId)
        out.writeSerializable(totalAmount)
        out.writeSerializable(reducedAmount)
        out.writeString(promoCode)
        out.writeString(processId)
        out.writeString(checksum)
        out.writeString(mobileToken)
        // The flag is stored as 1 or 0 and read back as true for any non-zero value.
        out.writeInt(if (performAuthentication) 1 else 0)
        // A leading 0 or 1 keeps null apart from an empty list: null writes only 0, an empty list
        // writes 1 and then size 0, and [5, 7] writes 1, 2, 5, 7.
        preBookingIds.let { value ->
            if (value == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(value.size)
                value.forEach { item ->
                    out.writeLong(item)
                }
            }
        }
    }

    class PaymentMethodAuthorizationDtoCreator : Parcelable.Creator<PaymentMethodAuthorizationDto> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodAuthorizationDto {
            return PaymentMethodAuthorizationDto(
                paymentId = parcel.readString(),
                totalAmount = parcel.readSerializable() as BigDecimal?,
                reducedAmount = parcel.readSerializable() as BigDecimal?,
                promoCode = parcel.readString(),
                processId = parcel.readString(),
                checksum = parcel.readString(),
                mobileToken = parcel.readString(),
                performAuthentication = parcel.readInt() != 0,
                preBookingIds = if (parcel.readInt() != 0) {
                    // The count written by writeToParcel both sizes the list and sets how many
                    // longs are read, so the reads stay aligned with the fields that follow.
                    val size = parcel.readInt()
                    ArrayList<Long>(size).also { list ->
                        repeat(size) {
                            list.add(parcel.readLong())
                        }
                    }
                } else {
                    // A 0 flag yields null, not the emptyList default, so a null list comes back
                    // as null.
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<PaymentMethodAuthorizationDto?> {
            return arrayOfNulls(size)
        }
    }
}
