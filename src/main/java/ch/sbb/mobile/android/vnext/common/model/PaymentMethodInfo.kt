/*
 * Describes a payment method as one of two Parcelable kinds. B2C is built from a payment method
 * DTO and tied to an acquirer, while B2B is built from a role and a contract. Each kind supplies
 * its own icon, contract flag, support flag and request parameters, so callers can read these
 * through the base type without checking which kind they hold. The Factory companion builds each
 * kind.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dto.PaymentMethodDto

sealed class PaymentMethodInfo : Parcelable {

    /**
     * These are the icon resource, whether the method rests on a contract, whether it is
     * supported, and key-value parameters. Each subclass computes them on every read rather than
     * storing them.
     */
    abstract val drawableResourceId: Int
    abstract val isContractBased: Boolean
    abstract val isSupported: Boolean

    abstract val parameters: Map<String, String>

    class B2C(
            val sbbId: String,
            val acquirer: String?
    ) : PaymentMethodInfo() {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is B2C) return false

            if (sbbId != other.sbbId) return false
            if (acquirer != other.acquirer) return false

            return true
        }

        override fun hashCode(): Int {
            var result = sbbId.hashCode()
            result = 31 * result + (acquirer?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "B2C(sbbId=$sbbId, acquirer=$acquirer)"
        }

        // Writes sbbId, then acquirer, and createFromParcel reads them back in that same order.
        // acquirer may be null, while sbbId is a non-null String and is read back with !!.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(sbbId)
                writeString(acquirer)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<B2C> = object : Parcelable.Creator<B2C> {
                override fun createFromParcel(parcel: Parcel): B2C {
                    return B2C(
                            sbbId = parcel.readString()!!,
                            acquirer = parcel.readString()
                    )
                }

                override fun newArray(size: Int): Array<B2C?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override val parameters: Map<String, String>
            get() = emptyMap()

        // Looks up acquirer in PaymentMethod2 and uses the icon it reports. When the lookup gives
        // null, the B2B icon is used instead.
        override val drawableResourceId: Int
            get() = PaymentMethod2.fromIdentifier(acquirer)?.getDrawableResourceId() ?: R.drawable.ic_payment_b2b

        override val isContractBased: Boolean
            get() = false

        // A B2C method counts as supported only when the lookup finds a match that reports itself
        // supported. No match means false.
        override val isSupported: Boolean
            get() = PaymentMethod2.fromIdentifier(acquirer)?.isSupported() ?: false
    }

    class B2B(
            val roleId: String,
            val contractId: String
    ) : PaymentMethodInfo() {
        override fun describeContents(): Int {
            return 0
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is B2B) return false

            if (roleId != other.roleId) return false
            if (contractId != other.contractId) return false

            return true
        }

        override fun hashCode(): Int {
            var result = roleId.hashCode()
            result = 31 * result + contractId.hashCode()
            return result
        }

        override fun toString(): String {
            return "B2B(roleId=$roleId, contractId=$contractId)"
        }

        /**
         * Both strings are non-null and are read back with !! in the same order, roleId first.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeString(roleId)
                writeString(contractId)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<B2B> = object : Parcelable.Creator<B2B> {
                override fun createFromParcel(parcel: Parcel): B2B {
                    return B2B(
                            roleId = parcel.readString()!!,
                            contractId = parcel.readString()!!
                    )
                }

                override fun newArray(size: Int): Array<B2B?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * Sends roleId and contractId under exactly these keys, whereas B2C sends an empty map.
         */
        override val parameters: Map<String, String>
            get() = mapOf("roleId" to roleId, "contractId" to contractId)

        override val drawableResourceId: Int
            get() = R.drawable.ic_payment_b2b

        override val isContractBased: Boolean
            get() = true

        override val isSupported: Boolean
            get() = true
    }

    companion object Factory {
        /**
         * Every DTO becomes a B2C, with identifier as sbbId and datatransPaymentMethodType as
         * acquirer. B2B values come from createB2B.
         */
        fun fromDto(paymentMethod: PaymentMethodDto): PaymentMethodInfo {
            return B2C(paymentMethod.identifier, paymentMethod.datatransPaymentMethodType)
        }

        fun createB2B(roleId: String, contractId: String): PaymentMethodInfo {
            return B2B(roleId = roleId, contractId = contractId)
        }
    }
}
