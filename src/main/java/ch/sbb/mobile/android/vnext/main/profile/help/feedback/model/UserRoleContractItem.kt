/*
 * Pairs a user role with a contract for display in a list, and passes both through a Parcel as
 * four strings in a fixed order.
 */
package ch.sbb.mobile.android.vnext.main.profile.help.feedback.model

import android.os.Parcel
import android.os.Parcelable

data class UserRoleContractItem(
    val roleId: String?,
    private val organizationName: String?,
    val contractId: String,
    private val contractName: String
) : Parcelable {

    /**
     * The display name combining the organization name and the contract name
     */
    val displayName: String = "$organizationName - $contractName"

    /**
     * displayName is not written to the Parcel; running the primary constructor builds it again
     * from the two private names. Role id and organization name may be null, but a null contract
     * field throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        parcel.writeString(organizationName)
        parcel.writeString(contractId)
        parcel.writeString(contractName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserRoleContractItem> {
        override fun createFromParcel(parcel: Parcel): UserRoleContractItem {
            return UserRoleContractItem(parcel)
        }

        override fun newArray(size: Int): Array<UserRoleContractItem?> {
            return arrayOfNulls(size)
        }
    }
}
