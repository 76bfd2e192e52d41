/*
 * Parcelable, Moshi-serialized contract detail with an id, a name and two lists that default to
 * empty. writeToParcel flattens it as two strings followed by each list as a size-prefixed run of
 * elements, each written by its own type. CREATOR reads the same sequence back in the same order,
 * so the write side and the read side must change together.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContractDetailDto(
    val contractId: String,
    val name: String,
    val invoiceOffices: List<InvoiceOfficeDto> = emptyList(),
    val paymentMethods: List<PaymentMethodDto> = emptyList(),
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(contractId)
            writeString(name)
            writeInt(invoiceOffices.size)
            // Elements follow their count directly with no separator, so the reader relies on
            // invoiceSize to know where the payment methods begin.
            invoiceOffices.forEach { it.writeToParcel(parcel, flags) }

            writeInt(paymentMethods.size)
            paymentMethods.forEach { it.writeToParcel(parcel, flags) }

        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ContractDetailDto> {
            override fun createFromParcel(parcel: Parcel): ContractDetailDto {
                return with(parcel) {
                    val contractId = readString()!!
                    val contractName = readString()!!

                    val invoiceSize = readInt()
                    val invoiceOffices =
                        List(invoiceSize) { InvoiceOfficeDto.CREATOR.createFromParcel(parcel) }

                    val paymentSize = readInt()
                    val paymentMethods =
                        List(paymentSize) { PaymentMethodDto.CREATOR.createFromParcel(parcel) }

                    ContractDetailDto(contractId, contractName, invoiceOffices, paymentMethods)
                }
            }

            override fun newArray(size: Int): Array<ContractDetailDto?> {
                return arrayOfNulls(size)
            }

        }
    }
}
