/*
 * Holds an invoice office with its cost centers and an optional payment method, read from JSON and
 * passed around as a Parcelable. writeToParcel and createFromParcel must keep the same field
 * order, because a Parcel carries no names.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator
import com.squareup.moshi.JsonClass

@SuppressLint("ParcelCreator")
@JsonClass(generateAdapter = true)
class InvoiceOfficeDto(
    val invoiceOfficeId: String,
    val name: String,
    val costCenters: List<CostCenterDto> = emptyList(),
    val paymentType: String,
    val paymentMethod: PaymentMethodDto?
): Parcelable {
    enum class PaymentType {
        BANK_CARD,
        LODGE_CARD,
        INVOICE;

        companion object {
            /**
             * Matching is exact and case sensitive, so "INVOICE" maps but "invoice" throws.
             */
            fun fromString(str: String): PaymentType {
                values().forEach { if (it.name == str) return it }
                throw RuntimeException("Unknown paymentType: $str")
            }
        }
    }

    /**
     * The string is parsed again on every access, so an unknown paymentType throws here rather
     * than at construction.
     */
    val paymentTypeEnum: PaymentType get() = PaymentType.fromString(paymentType)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(invoiceOfficeId)
            writeString(name)
            // The count written first tells the reader how many cost centers follow, for example 2
            // followed by two entries.
            writeInt(costCenters.size)
            costCenters.forEach { it.writeToParcel(dest, flags) }
            writeString(paymentType)
            paymentMethod?.let {
                // A 1 or 0 flag records whether a payment method follows.
                writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: run {
                writeInt(0)
            }
        }
    }

    companion object CREATOR : Creator<InvoiceOfficeDto> {
        override fun createFromParcel(source: Parcel): InvoiceOfficeDto = with(source) {
            // invoiceOfficeId always needed, let's throw the Null Exception
            val invoiceOfficeId = readString()!!
            // A null name or paymentType in the parcel also throws here.
            val name = readString()!!
            val costCenters = List(readInt()) { CostCenterDto.CREATOR.createFromParcel(source) }
            val paymentType = readString()!!
            val paymentMethod = when(readInt()) { 0 -> null
                else -> PaymentMethodDto.CREATOR.createFromParcel(source) }

            return InvoiceOfficeDto(invoiceOfficeId, name, costCenters, paymentType, paymentMethod)
        }

        override fun newArray(size: Int): Array<InvoiceOfficeDto?> = arrayOfNulls(size)
    }
}
