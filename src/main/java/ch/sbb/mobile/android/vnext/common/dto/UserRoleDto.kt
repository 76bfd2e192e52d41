/*
 * Carries one user role with its organization, payment methods, contracts and optional
 * registration info, and flattens it into an Android Parcel and back. writeToParcel and CREATOR
 * must use the same order: two strings, then a size followed by that many payment methods, then a
 * size followed by that many contracts. Last comes an int marker and, when it is 1, the
 * registration info.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * User role(s)
 */
@JsonClass(generateAdapter = true)
data class UserRoleDto(
  val roleId: String,
  val organizationName: String,
  val paymentMethods: List<PaymentMethodDto> = emptyList(),
  val contracts: List<ContractDto> = emptyList(),
  val registrationInfo: PaymentMethodRegistrationInfoDto? = null
) : Parcelable {
  /**
   * Zero means no file descriptors are written.
   */
  override fun describeContents(): Int = 0
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(roleId)
    dest.writeString(organizationName)
    dest.writeInt(paymentMethods.size)
    paymentMethods.forEach { it.writeToParcel(dest, flags) }
    dest.writeInt(contracts.size)
    contracts.forEach { it.writeToParcel(dest, flags) }
    when {
      registrationInfo != null -> {
        dest.writeInt(1) // marker to indicate not null
        registrationInfo.writeToParcel(dest, flags)
      }
      else -> dest.writeInt(0) // marker to indicate null
    }
  }

  companion object {
    @JvmField val CREATOR = object : Parcelable.Creator<UserRoleDto> {
      override fun createFromParcel(source: Parcel): UserRoleDto {
        // Both strings are written from non-null values, so !! fails only on a parcel that
        // writeToParcel did not produce.
        val roleId = source.readString()!!
        val organizationName = source.readString()!!
        val paymentMethodsSize = source.readInt()
        val paymentMethods = ArrayList<PaymentMethodDto>(paymentMethodsSize)
        repeat(paymentMethodsSize) {
          paymentMethods.add(PaymentMethodDto.CREATOR.createFromParcel(source))
        }
        val contractsSize = source.readInt()
        val contracts = ArrayList<ContractDto>(contractsSize)
        repeat(contractsSize) {
          contracts.add(ContractDto.CREATOR.createFromParcel(source))
        }
        // Any non-zero marker counts as present, though writeToParcel writes only 1 or 0.
        val hasRegistrationInfo = source.readInt() != 0 // read marker for non null value
        return UserRoleDto(
            roleId = roleId,
            organizationName = organizationName,
            paymentMethods = paymentMethods,
            contracts = contracts,
            registrationInfo = when (hasRegistrationInfo) {
              true -> PaymentMethodRegistrationInfoDto.CREATOR.createFromParcel(source)
              false -> null
            }
        )
      }
      override fun newArray(size: Int): Array<UserRoleDto?> = arrayOfNulls(size)
    }
  }
}
