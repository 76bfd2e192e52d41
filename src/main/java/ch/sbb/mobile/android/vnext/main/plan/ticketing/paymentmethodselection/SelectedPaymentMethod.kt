/*
 * Represents the payment method the user has chosen as one of two parcelable variants. B2C wraps a
 * single payment method DTO. B2B holds a user role, a contract id and optional purchase data that
 * can be replaced after construction. The sealed base exposes extras, a method id and an icon
 * resource for either variant. Each variant writes and reads its fields in one fixed order, so
 * writeToParcel and createFromParcel must always change together.
 */
package ch.sbb.mobile.android.vnext.main.plan.ticketing.paymentmethodselection

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.R
import ch.sbb.mobile.android.vnext.common.dto.B2BPurchaseDto
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto
import ch.sbb.mobile.android.vnext.common.dto.UserRoleDto

sealed class SelectedPaymentMethod : Parcelable {

    /**
     * Variant-specific key/value pairs: B2C gives an empty map, while B2B gives roleId and
     * contractId.
     */
    abstract val extras: Map<String, String>
    abstract val methodId: String?
    abstract val iconResId: Int?

    class B2C(val paymentMethod: PaymentMethodDto) : SelectedPaymentMethod() {
        override val extras: Map<String, String>
            get() = emptyMap()

        override val methodId: String?
            get() = paymentMethod.mainLine

        // Null when the DTO has no payment method type, so callers must handle a missing icon.
        override val iconResId: Int?
            get() = paymentMethod.paymentMethodType?.getDrawableResourceId()


        override fun describeContents(): Int = 0

        // Writes only the wrapped DTO; createFromParcel reads it back and asserts that it is
        // non-null.
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeParcelable(paymentMethod, flags)
        }

        companion object CREATOR : Parcelable.Creator<B2C> {
            override fun createFromParcel(parcel: Parcel) =
                    B2C(parcel.readParcelable<PaymentMethodDto>(B2C::class.java.classLoader)!!)

            override fun newArray(size: Int): Array<B2C?> = arrayOfNulls(size)
        }

    }

    class B2B(
            val userRole: UserRoleDto,
            val contractId: String,
            private var purchaseData: PurchaseData? = null
    ) : SelectedPaymentMethod() {

        override val extras: Map<String, String>
            get() = mapOf(
                    "roleId" to userRole.roleId,
                    "contractId" to contractId
            )

        fun hasPurchaseData() = purchaseData != null
        /**
         * Throws IllegalArgumentException when no purchase data is set, so check hasPurchaseData
         * first.
         */
        fun getPurchaseData() = requireNotNull(purchaseData)
        /**
         * Passing null clears the data, so a later parcel write emits the 0 flag.
         */
        fun setPurchaseData(data: PurchaseData?) {
            purchaseData = data
        }

        override val methodId: String?
            get() = null

        override val iconResId: Int
            get() = R.drawable.ic_payment_b2b

        override fun describeContents(): Int = 0

        /**
         * Writes the role, then the contract id, then a 0/1 flag followed by the purchase data
         * fields; B2B.CREATOR reads in exactly this order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
            writeParcelable(userRole, flags)
            writeString(contractId)
            // Presence flag for the optional purchase data
            val data = purchaseData
            if (data == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // Written inline with no class header, so the reader must call
                // PurchaseData.createFromParcel directly rather than readParcelable.
                data.writeToParcel(out, flags)
            }
        }

        data class PurchaseData(
                val b2bPurchaseDto: B2BPurchaseDto,
                val paymentMethodDto: PaymentMethodDto?
        ) : Parcelable {
            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
                writeParcelable(b2bPurchaseDto, flags)
                // Nullable; writeParcelable records a null marker, so readParcelable returns null
                // on the way back.
                writeParcelable(paymentMethodDto, flags)
            }

            companion object CREATOR : Parcelable.Creator<PurchaseData> {
                override fun createFromParcel(parcel: Parcel) =
                        PurchaseData(
                                b2bPurchaseDto = parcel.readParcelable<B2BPurchaseDto>(PurchaseData::class.java.classLoader)!!,
                                paymentMethodDto = parcel.readParcelable(PurchaseData::class.java.classLoader)
                        )

                override fun newArray(size: Int): Array<PurchaseData?> = arrayOfNulls(size)
            }

        }

        companion object CREATOR : Parcelable.Creator<B2B> {
            override fun createFromParcel(parcel: Parcel) =
                    B2B(
                            userRole = parcel.readParcelable<UserRoleDto>(B2B::class.java.classLoader)!!,
                            contractId = parcel.readString()!!,
                            purchaseData = if (parcel.readInt() == 0) null else PurchaseData.createFromParcel(parcel)
                    )

            override fun newArray(size: Int): Array<B2B?> = arrayOfNulls(size)
        }
    }
}
