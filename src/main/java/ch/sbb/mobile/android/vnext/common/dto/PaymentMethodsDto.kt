/*
 * Holds a payment methods response and turns it into the payment method types allowed per role:
 * private types come from the top-level registration info, and business types come from each
 * role's own registration info.
 */
package ch.sbb.mobile.android.vnext.common.dto

import android.os.Parcelable

import ch.sbb.mobile.android.vnext.common.model.AllowedPaymentMethodsPerRole
import ch.sbb.mobile.android.vnext.uicomponents.model.BusinessPaymentMethod

import com.squareup.moshi.JsonClass

import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class PaymentMethodsDto(
    val paymentMethods: List<PaymentMethodDto> = emptyList(),
    val registrationInfo: PaymentMethodRegistrationInfoDto? = null,
    val roles: List<UserRoleDto> = emptyList()
) : Parcelable {
    /**
     * With privateOnly true, the business list stays empty. A missing registrationInfo at either
     * level gives an empty type list, never null. For example, two roles where one lacks
     * registration info still give two BusinessPaymentMethod entries, and the second has no types.
     */
    fun toAllowedPaymentMethods(privateOnly: Boolean = false): AllowedPaymentMethodsPerRole {
        return AllowedPaymentMethodsPerRole(
            privatePaymentMethods = registrationInfo?.allowedDatatransPaymentMethodTypes ?: listOf(),
            businessPaymentMethodsPerRole = if (privateOnly) {
                listOf()
            } else {
                roles.map { dto ->
                    BusinessPaymentMethod(
                        dto.roleId,
                        dto.organizationName,
                        dto.registrationInfo?.allowedDatatransPaymentMethodTypes ?: emptyList()
                    )
                }
            }
        )
    }
}
