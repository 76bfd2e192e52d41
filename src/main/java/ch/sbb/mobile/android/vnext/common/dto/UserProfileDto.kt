/*
 * Profile data handled by a Moshi-generated adapter. JSON "userName" and "email" fill loginEmail
 * and correspondenceEmail, and since every property has a default, any key may be absent.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserProfileDto(
    val userId: String? = null,
    @Json(name = "userName") val loginEmail: String? = null,
    val ckmNumber: String? = null,
    val gender: String? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val dateOfBirth: String? = null,
    @Json(name = "email") val correspondenceEmail: String? = null,
    val token: String? = null,
    val address: AddressDto? = null,
    val publicTransportCreditEnabled: Boolean = false
) {
  /**
   * False when ckmNumber is null or empty.
   */
  val hasCkmNumber
    get() = !ckmNumber.isNullOrEmpty()
}
