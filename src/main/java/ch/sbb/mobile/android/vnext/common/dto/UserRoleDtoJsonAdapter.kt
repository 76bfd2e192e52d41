/*
 * Reads and writes a UserRoleDto as a JSON object with five names, using adapters fetched once
 * from the given Moshi instance. fromJson requires roleId and organizationName and rejects
 * explicit nulls for them and for the two lists. It records in a bitmask which of the defaulted
 * properties appeared. When all three appeared it calls the primary constructor; otherwise it goes
 * through a cached, reflectively found defaults constructor.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts between a user role and json.
 */
class UserRoleDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserRoleDto>() {

  private val options: JsonReader.Options
  private val stringAdapter: JsonAdapter<String>
  private val paymentMethodsAdapter: JsonAdapter<List<PaymentMethodDto>>
  private val contractsAdapter : JsonAdapter<List<ContractDto>>
  /**
   * The type is nullable, so an explicit JSON null for registrationInfo is kept as null instead of
   * failing.
   */
  private val registrationInfoAdapter : JsonAdapter<PaymentMethodRegistrationInfoDto?>

  @Volatile
  private var constructorRef: Constructor<UserRoleDto>? = null

  init {
    options = JsonReader.Options.of("roleId", "organizationName", "paymentMethods",
        "contracts", "registrationInfo")
    stringAdapter = moshi.adapter(String::class.java, emptySet(), "roleId")
    paymentMethodsAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        PaymentMethodDto::class.java), emptySet(), "paymentMethods")
    contractsAdapter = moshi.adapter(Types.newParameterizedType(List::class.java,
        ContractDto::class.java), emptySet(), "contracts")
    registrationInfoAdapter = moshi.adapter(PaymentMethodRegistrationInfoDto::class.java,
        emptySet(), "registrationInfo")
  }

  override fun toString(): String {
    // Capacity 33 is 21 characters of prefix, 11 of class name and the closing parenthesis.
    return StringBuilder(33)
      .append("GeneratedJsonAdapter(").append("UserRoleDto").append(')')
      .toString()
  }

  override fun fromJson(reader: JsonReader): UserRoleDto {
    var roleId: String? = null
    var organizationName: String? = null
    var paymentMethods: List<PaymentMethodDto>? = null
    var contracts: List<ContractDto>? = null
    var registrationInfo: PaymentMethodRegistrationInfoDto? = null

    // Only bits 2 to 4, for the three properties with defaults, are ever cleared. The two required
    // strings get no bit and are checked by null tests after the loop.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          roleId = stringAdapter.fromJson(reader)
          if (roleId == null) {
            throw Util.unexpectedNull("roleId", "roleId", reader)
          }
        }
        1 -> {
          organizationName = stringAdapter.fromJson(reader)
          if (organizationName == null) {
            throw Util.unexpectedNull("organizationName", "organizationName", reader)
          }
        }
        2 -> {
          paymentMethods = paymentMethodsAdapter.fromJson(reader)
          if (paymentMethods == null) {
            throw Util.unexpectedNull("paymentMethods", "paymentMethods", reader)
          }
          mask0 = mask0 and (4.inv())
        }
        3 -> {
          contracts = contractsAdapter.fromJson(reader)
          if (contracts == null) {
            throw Util.unexpectedNull("contracts", "contracts", reader)
          }
          mask0 = mask0 and (8.inv())
        }
        4 -> {
          registrationInfo = registrationInfoAdapter.fromJson(reader)
          mask0 = mask0 and (16.inv())
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -29 is -1 with bits 2, 3 and 4 (values 4, 8 and 16) cleared, so both lists were read as
    // non-null and the casts hold. Example: if only contracts is missing, bits 2 and 4 are
    // cleared, mask0 is -21 and the reflective path runs.
    if (mask0 == -29) {
      return UserRoleDto(roleId ?: throw Util.missingProperty("roleId", "roleId", reader),
          organizationName ?: throw Util.missingProperty("organizationName",
              "organizationName", reader), paymentMethods as List<PaymentMethodDto>,
          contracts as List<ContractDto>, registrationInfo)
    } else {
      val localConstructor: Constructor<UserRoleDto>? = constructorRef
      // Both paths throw missingProperty when roleId or organizationName never appeared, because
      // those parameters have no default. The other arguments may be null here; the set mask bits
      // tell the defaults constructor to substitute emptyList() or null.
      return (localConstructor ?: UserRoleDto::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, List::class.java, List::class.java,
          PaymentMethodRegistrationInfoDto::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it })
          .newInstance(roleId ?: throw Util.missingProperty("roleId", "roleId", reader),
              organizationName ?: throw Util.missingProperty("organizationName",
                  "organizationName", reader), paymentMethods, contracts, registrationInfo, mask0,
              null)
    }
  }

  override fun toJson(writer: JsonWriter, dto: UserRoleDto?) {
    if (dto == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    // All five names are written in the same order as the options table.
    writer.beginObject()
    writer.name("roleId")
    stringAdapter.toJson(writer, dto.roleId)
    writer.name("organizationName")
    stringAdapter.toJson(writer, dto.organizationName)
    writer.name("paymentMethods")
    paymentMethodsAdapter.toJson(writer, dto.paymentMethods)
    writer.name("contracts")
    contractsAdapter.toJson(writer, dto.contracts)
    writer.name("registrationInfo")
    registrationInfoAdapter.toJson(writer, dto.registrationInfo)
    writer.endObject()
  }
}
