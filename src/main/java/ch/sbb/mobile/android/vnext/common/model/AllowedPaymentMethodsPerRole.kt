/*
 * Holds the payment method identifiers allowed for private use and, separately, for business use
 * per role, and turns the chosen list into PaymentMethod2 values. It is Parcelable. writeToParcel
 * and CREATOR must keep the same order: the private string list, then a count, then each
 * BusinessPaymentMethod.
 */
package ch.sbb.mobile.android.vnext.common.model

import android.os.Parcel
import android.os.Parcelable
import ch.sbb.mobile.android.vnext.uicomponents.model.BusinessPaymentMethod

class AllowedPaymentMethodsPerRole(
    val privatePaymentMethods: List<String>,
    val businessPaymentMethodsPerRole: List<BusinessPaymentMethod>,
) : Parcelable {

    /**
     * A null roleId selects the private list. A role with no matching entry gives an empty set,
     * and if a role appears twice the first entry wins. Identifiers that fromIdentifier maps to
     * null are dropped, and toSet removes duplicates.
     */
    fun getAllowedMethodsForRole(roleId: String?) =
        (if (roleId != null) {
            val businessPaymentMethod =
                businessPaymentMethodsPerRole.firstOrNull { it.roleId == roleId }
            businessPaymentMethod?.allowedPaymentMethods ?: emptyList()
        } else {
            privatePaymentMethods
        }).mapNotNull { PaymentMethod2.fromIdentifier(it) }.toSet()

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(privatePaymentMethods)
        // The count tells createFromParcel how many parcelables to read back.
        dest.writeInt(businessPaymentMethodsPerRole.size)
        businessPaymentMethodsPerRole.forEach { dest.writeParcelable(it, flags) }

    }

    companion object CREATOR : Parcelable.Creator<AllowedPaymentMethodsPerRole> {
        override fun createFromParcel(parcel: Parcel) = AllowedPaymentMethodsPerRole(
            privatePaymentMethods = parcel.createStringArrayList() as List<String>,
            businessPaymentMethodsPerRole = parcel.let { source ->
                val size = source.readInt()
                // Builds exactly size elements in order, and this class's loader resolves each
                // BusinessPaymentMethod.
                return@let List(size) {
                    return@List source.readParcelable<BusinessPaymentMethod>(
                        AllowedPaymentMethodsPerRole::class.java.classLoader
                    ) as BusinessPaymentMethod
                }
            }
        )

        override fun newArray(size: Int): Array<AllowedPaymentMethodsPerRole?> {
            return arrayOfNulls(size)
        }
    }
}
