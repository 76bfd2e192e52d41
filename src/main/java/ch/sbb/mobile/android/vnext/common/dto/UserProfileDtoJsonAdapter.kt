/*
 * Reads and writes a UserProfileDto as a JSON object with eleven names. Each value goes to an
 * adapter fetched once from the given Moshi instance. fromJson matches names against the options
 * table and clears one mask bit per name it sees. It calls the primary constructor only when all
 * eleven names appeared, and otherwise a reflectively found defaults constructor that is cached in
 * constructorRef. toJson writes all eleven names in table order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Converts between an object and json.
 */
class UserProfileDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserProfileDto>() {

  /**
   * The index order here drives the when branches in fromJson. The JSON names userName and email
   * feed loginEmail and correspondenceEmail.
   */
  private val options: JsonReader.Options
  private val stringAdapter: JsonAdapter<String>
  private val addressDtoAdapter: JsonAdapter<AddressDto>
  private val booleanAdapter: JsonAdapter<Boolean>

  @Volatile
  private var constructorRef: Constructor<UserProfileDto>? = null

  init {
    options = JsonReader.Options.of(
      "userId",
      "userName",
      "ckmNumber",
      "gender",
      "firstName",
      "lastName",
      "dateOfBirth",
      "email",
      "token",
      "address",
      "publicTransportCreditEnabled"
    )
    // One String adapter serves all nine string properties; the last argument only names the field
    // in Moshi's error messages.
    stringAdapter = moshi.adapter(
        String::class.java,
        emptySet(),
        "userId"
    )
    addressDtoAdapter = moshi.adapter(
        AddressDto::class.java,
        emptySet(),
        "address"
    )
    booleanAdapter = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "publicTransportCreditEnabled"
    )
  }

  /**
   * Capacity 36 is 21 characters of prefix, 14 of class name and the closing parenthesis.
   */
  override fun toString(): String {
    return StringBuilder(36)
      .append("GeneratedJsonAdapter(")
      .append("UserProfileDto")
      .append(')')
      .toString()
  }

  override fun fromJson(reader: JsonReader): UserProfileDto {
    var userId: String? = null
    var loginEmail: String? = null
    var ckmNumber: String? = null
    var gender: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var dateOfBirth: String? = null
    var correspondenceEmail: String? = null
    var token: String? = null
    var address: AddressDto? = null
    // Starts as false, not null, so the defaults constructor gets a usable primitive argument when
    // the name is absent; the set mask bit makes it use its own default instead.
    var publicTransportCreditEnabled: Boolean? = false

    // Branch k clears bit k, so a bit still set marks a name that never appeared. Example: reading
    // only userId and token clears bits 0 and 8, giving -258.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          userId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          loginEmail = stringAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          ckmNumber = stringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          gender = stringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          firstName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          lastName = stringAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
        6 -> {
          dateOfBirth = stringAdapter.fromJson(reader)
          mask0 = mask0 and 64.inv()
        }
        7 -> {
          correspondenceEmail = stringAdapter.fromJson(reader)
          mask0 = mask0 and 128.inv()
        }
        8 -> {
          token = stringAdapter.fromJson(reader)
          mask0 = mask0 and 256.inv()
        }
        9 -> {
          address = addressDtoAdapter.fromJson(reader)
          mask0 = mask0 and 512.inv()
        }
        10 -> {
          publicTransportCreditEnabled = booleanAdapter.fromJson(reader)
          if (publicTransportCreditEnabled == null) {
            // This is the only property that rejects an explicit null, because the constructor
            // takes it as a primitive boolean.
            throw Util.unexpectedNull(
                "publicTransportCreditEnabled",
                "publicTransportCreditEnabled",
                reader
            )
          }
          mask0 = mask0 and 1024.inv()
        }
        -1 -> {
          // Unknown name, skip.
          reader.skipName()
          // selectName returns -1 without consuming the name, so both the name and its value are
          // skipped to keep the reader aligned.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -2048 is -1 with the low eleven bits cleared, so every name appeared and no defaults are
    // needed.
    if (mask0 == -2048) {
      return UserProfileDto(userId, loginEmail, ckmNumber, gender, firstName, lastName,
          dateOfBirth, correspondenceEmail, token, address, publicTransportCreditEnabled!!
      )
    } else {
      // Some properties were absent: build through the synthetic constructor that fills in their defaults.
      val localConstructor = constructorRef
      // Parameters follow Kotlin's synthetic defaults constructor: the eleven properties, an int
      // whose set bits select defaults, and a marker slot passed as null.
      return (localConstructor ?: UserProfileDto::class.java.getDeclaredConstructor(
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          AddressDto::class.java,
          Boolean::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { constructorRef = it })
          .newInstance(userId, loginEmail, ckmNumber, gender, firstName, lastName,
              dateOfBirth, correspondenceEmail, token, address, publicTransportCreditEnabled, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, dto: UserProfileDto?) {
    if (dto == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("userId")
    stringAdapter.toJson(writer, dto.userId)
    writer.name("userName")
    stringAdapter.toJson(writer, dto.loginEmail)
    writer.name("ckmNumber")
    stringAdapter.toJson(writer, dto.ckmNumber)
    writer.name("gender")
    stringAdapter.toJson(writer, dto.gender)
    writer.name("firstName")
    stringAdapter.toJson(writer, dto.firstName)
    writer.name("lastName")
    stringAdapter.toJson(writer, dto.lastName)
    writer.name("dateOfBirth")
    stringAdapter.toJson(writer, dto.dateOfBirth)
    writer.name("email")
    stringAdapter.toJson(writer, dto.correspondenceEmail)
    writer.name("token")
    stringAdapter.toJson(writer, dto.token)
    writer.name("address")
    addressDtoAdapter.toJson(writer, dto.address)
    writer.name("publicTransportCreditEnabled")
    booleanAdapter.toJson(writer, dto.publicTransportCreditEnabled)
    writer.endObject()
  }
}
