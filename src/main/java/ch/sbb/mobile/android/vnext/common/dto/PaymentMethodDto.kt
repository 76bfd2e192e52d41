/*
 * Describes a saved payment method, parsed from JSON by a generated Moshi adapter and passed
 * between Android components as a Parcelable. The expiry month and year are combined lazily into a
 * YearMonth, which backs both the formatted expiry and the expiry check. The type string is mapped
 * to PaymentMethod2 on every access. In the parcel, each optional Int is written as a presence
 * flag followed by its value, and the creator reads them back in the same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.model.PaymentMethod2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import app.dates.DateFormats
import app.common.types.DatePattern
import java.time.YearMonth

@JsonClass(generateAdapter = true)
data class PaymentMethodDto(
    val identifier: String,
    val datatransPaymentMethodType: String? = null,
    val expiryMonth: Int? = null,
    val expiryYear: Int? = null,
    val mainLine: String? = null,
    val subLine: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentMethodDto> = PaymentMethodDtoCreator()
    }

    /**
     * Kept out of JSON and computed once on first use. YearMonth.of throws DateTimeException for a
     * month outside 1 to 12.
     */
    @Json(ignore = true)
    private val yearMonth: YearMonth? by lazy {
        if (expiryYear != null && expiryMonth != null) {
            YearMonth.of(expiryYear, expiryMonth)
        } else {
            null
        }
    }

    val paymentMethodType: PaymentMethod2?
        get() = PaymentMethod2.fromIdentifier(datatransPaymentMethodType)

    /**
     * Formats the first day of the expiry month with the month-year pattern, and gives null when
     * either part of the expiry is missing.
     */
    fun getFormattedExpiry(): String? = yearMonth?.let {
        DateFormats.formatDate(it.atDay(1), DatePattern.PATTERN_MONTH_YEAR)
    }

    /**
     * Only months strictly before the current one count as expired, so a method expiring this
     * month is still valid, and a missing expiry counts as not expired.
     */
    fun isExpired(): Boolean = yearMonth?.isBefore(YearMonth.now()) ?: false

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(identifier)
        out.writeString(datatransPaymentMethodType)
        // For example, month 3 writes 1 and then 3, while null writes only 0.
        expiryMonth.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        expiryYear.let {
            if (it == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeString(mainLine)
        out.writeString(subLine)
    }

    class PaymentMethodDtoCreator : Parcelable.Creator<PaymentMethodDto> {
        /**
         * Named arguments are evaluated in the order written, so each flag is read before its
         * value. identifier is never null on the write side, so !! fails only on a parcel that
         * writeToParcel did not produce.
         */
        override fun createFromParcel(parcel: Parcel): PaymentMethodDto {
            return PaymentMethodDto(
                identifier = parcel.readString()!!,
                datatransPaymentMethodType = parcel.readString(),
                expiryMonth = if (parcel.readInt() == 0) null else parcel.readInt(),
                expiryYear = if (parcel.readInt() == 0) null else parcel.readInt(),
                mainLine = parcel.readString(),
                subLine = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PaymentMethodDto?> {
            return arrayOfNulls(size)
        }
    }
}
