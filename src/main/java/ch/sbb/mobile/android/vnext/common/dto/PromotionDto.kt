package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import java.math.BigDecimal

/**
 * Data model of a promotion.
 *
 * @param price the price
 * @param discount the discount
 * @param reducedPrice the reduced price
 * @param notification the notification of the promotion
 * @param code the code of the promotion
 */
@JsonClass(generateAdapter = true)
data class PromotionDto(
    val price: BigDecimal?,
    val discount: BigDecimal?,
    val reducedPrice: BigDecimal?,
    val notification: String?,
    val code: String?
) : Parcelable {
    /**
     * Every field is read back in the same order writeToParcel writes it, price first and code
     * last.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // BigDecimal is written with writeSerializable, which also accepts null, so absent prices
        // survive the round trip.
        dest.writeSerializable(price)
        dest.writeSerializable(discount)
        dest.writeSerializable(reducedPrice)
        dest.writeString(notification)
        dest.writeString(code)
    }

    /** @suppress */
    companion object CREATOR : Parcelable.Creator<PromotionDto> {
        /**
         * The reads must keep the write order; swapping two reads would silently exchange fields
         * of the same type.
         */
        override fun createFromParcel(source: Parcel) = PromotionDto(
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readSerializable() as BigDecimal?,
            source.readString(),
            source.readString()
        )

        override fun newArray(size: Int): Array<PromotionDto?> = arrayOfNulls(size)
    }
}
