package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents the contact details
 */
@`JsonClass`(generateAdapter = true)
/**
 * Every field is nullable and has no default. An empty JSON object yields an instance with all
 * nulls.
 */
data class ContactDto(
  @Json(name = "form")
  val salutation: String?,
  /**
   * The first name
   */
  val firstName: String?,
  /**
   * The last name
   */
  val lastName: String?,
  /**
   * The email address
   */
  val email: String?,
  /**
   * The phone number
   */
  val phone: String?
)
