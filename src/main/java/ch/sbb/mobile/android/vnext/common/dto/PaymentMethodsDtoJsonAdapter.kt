/*
 * Reads and writes PaymentMethodsDto as a JSON object with the keys paymentMethods,
 * registrationInfo and roles, and hands each value to a Moshi adapter for its type. Parsing walks
 * the object once, matches each key by its index in options and skips unknown keys, then builds
 * the DTO with defaults for any key that was absent. Writing always emits all three keys in the
 * same order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PaymentMethodsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentMethodsDto>() {
  /**
   * The order of these names sets the indexes 0, 1 and 2 that selectName returns in fromJson, so
   * reordering them without changing the when branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("paymentMethods",
      "registrationInfo", "roles")

  private val paymentMethodsAdapter: JsonAdapter<List<PaymentMethodDto>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, PaymentMethodDto::class.java),
      emptySet(), "paymentMethods")

  private val registrationInfoAdapter: JsonAdapter<PaymentMethodRegistrationInfoDto?> =
      moshi.adapter(PaymentMethodRegistrationInfoDto::class.java, emptySet(), "registrationInfo")

  private val rolesAdapter: JsonAdapter<List<UserRoleDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      UserRoleDto::class.java), emptySet(), "roles")

  override fun fromJson(reader: JsonReader): PaymentMethodsDto {
    // These start as null so that a key that never appears can be told apart and replaced by the
    // DTO's defaults after the loop.
    var paymentMethods: List<PaymentMethodDto>? = null
    var registrationInfo: PaymentMethodRegistrationInfoDto? = null
    var roles: List<UserRoleDto>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for paymentMethods or roles throws, while an absent key falls back
        // to an empty list. Only registrationInfo accepts null.
        0 -> paymentMethods = paymentMethodsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("paymentMethods",
            "paymentMethods", reader)
        1 -> registrationInfo = registrationInfoAdapter.fromJson(reader)
        2 -> roles = rolesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("roles", "roles", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName alone would leave the value in the stream, so the value is skipped too before
          // the next name is read.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PaymentMethodsDto(
        paymentMethods = paymentMethods ?: emptyList(),
        registrationInfo = registrationInfo,
        roles = roles ?: emptyList()
    )
  }

  /**
   * A null DTO is rejected, and callers that need to write null must wrap this adapter with
   * nullSafe.
   */
  override fun toJson(writer: JsonWriter, dto: PaymentMethodsDto?) {
    if (dto == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("paymentMethods")
    paymentMethodsAdapter.toJson(writer, dto.paymentMethods)
    writer.name("registrationInfo")
    registrationInfoAdapter.toJson(writer, dto.registrationInfo)
    writer.name("roles")
    rolesAdapter.toJson(writer, dto.roles)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PaymentMethodsDto)"
}
