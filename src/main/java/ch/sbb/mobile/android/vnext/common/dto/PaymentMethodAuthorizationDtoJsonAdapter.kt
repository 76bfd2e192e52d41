/*
 * Converts PaymentMethodAuthorizationDto to and from JSON with Moshi, handing each field to a
 * per-type adapter taken from the Moshi instance at construction. fromJson collects fields into
 * locals and records in a bit mask which parameters with defaults were present. If all of them
 * were present it calls the constructor directly; otherwise it calls the Kotlin synthetic defaults
 * constructor reflectively, so that absent fields take their declared defaults. toJson writes
 * every field in declaration order, and the reflected constructor is cached in a volatile field
 * shared across calls.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class PaymentMethodAuthorizationDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentMethodAuthorizationDto>() {
  /**
   * The position of each name here is the index selectName returns, so this order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("paymentId", "totalAmount",
      "reducedAmount", "promoCode", "processId", "checksum", "mobileToken", "performAuthentication",
      "preBookingIds")

  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "paymentId")

  private val bigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "totalAmount")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "performAuthentication")

  /**
   * Long::class.javaObjectType gives the boxed java.lang.Long type that list elements need.
   */
  private val listOfLongAdapter: JsonAdapter<List<Long>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Long::class.javaObjectType),
      emptySet(), "preBookingIds")

  /**
   * Filled on the first fromJson call that needs defaults. Threads that race may each look up the
   * same constructor, and the last write is kept.
   */
  @Volatile
  private var constructorRef: Constructor<PaymentMethodAuthorizationDto>? = null

  override fun fromJson(reader: JsonReader): PaymentMethodAuthorizationDto {
    var paymentId: String? = null
    var totalAmount: BigDecimal? = null
    var reducedAmount: BigDecimal? = null
    var promoCode: String? = null
    var processId: String? = null
    var checksum: String? = null
    var mobileToken: String? = null
    var performAuthentication: Boolean? = null
    var preBookingIds: List<Long>? = null
    // Starts with all 32 bits set, and each branch for a parameter with a default clears that
    // parameter's bit: bit 0 for paymentId through bit 5 for checksum, and bit 8 for
    // preBookingIds. Bits 6 and 7 belong to mobileToken and performAuthentication, which have no
    // defaults and are never cleared.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier one, and the bit is simply
      // cleared again.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          paymentId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          totalAmount = bigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          reducedAmount = bigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          promoCode = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          processId = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          checksum = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        // mobileToken has no default, so an absent key leaves it null and null is passed to the
        // constructor.
        6 -> mobileToken = stringAdapter.fromJson(reader)
        // An explicit JSON null throws unexpectedNull here, while an absent key is rejected later
        // by missingProperty.
        7 -> performAuthentication = booleanAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("performAuthentication", "performAuthentication", reader)
        8 -> {
          // An explicit null still clears bit 8, so the field ends up null rather than the
          // emptyList default.
          preBookingIds = listOfLongAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // 0xfffffec0 is -1 with bits 0 to 5 and bit 8 cleared, meaning every defaulted parameter was
    // present. For example, JSON without preBookingIds leaves bit 8 set, giving mask 0xffffffc0,
    // so the reflective path runs and preBookingIds becomes emptyList().
    return if (mask0 == 0xfffffec0.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      PaymentMethodAuthorizationDto(
          paymentId = paymentId,
          totalAmount = totalAmount,
          reducedAmount = reducedAmount,
          promoCode = promoCode,
          processId = processId,
          checksum = checksum,
          mobileToken = mobileToken,
          performAuthentication = performAuthentication ?: throw
              Util.missingProperty("performAuthentication", "performAuthentication", reader),
          preBookingIds = preBookingIds
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<PaymentMethodAuthorizationDto> = this.constructorRef ?:
          PaymentMethodAuthorizationDto::class.java.getDeclaredConstructor(String::class.java,
              BigDecimal::class.java, BigDecimal::class.java, String::class.java, String::class.java,
              String::class.java, String::class.java, Boolean::class.javaPrimitiveType,
              List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The mask tells the synthetic constructor which arguments to replace: for each set bit, the
      // passed null is discarded and the declared default is used.
      localConstructor.newInstance(
          paymentId,
          totalAmount,
          reducedAmount,
          promoCode,
          processId,
          checksum,
          mobileToken,
          performAuthentication ?: throw Util.missingProperty("performAuthentication",
              "performAuthentication", reader),
          preBookingIds,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
  }

  /**
   * Null field values are passed to the nullable adapters, and whether their names appear in the
   * output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: PaymentMethodAuthorizationDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("paymentId")
    stringAdapter.toJson(writer, value.paymentId)
    writer.name("totalAmount")
    bigDecimalAdapter.toJson(writer, value.totalAmount)
    writer.name("reducedAmount")
    bigDecimalAdapter.toJson(writer, value.reducedAmount)
    writer.name("promoCode")
    stringAdapter.toJson(writer, value.promoCode)
    writer.name("processId")
    stringAdapter.toJson(writer, value.processId)
    writer.name("checksum")
    stringAdapter.toJson(writer, value.checksum)
    writer.name("mobileToken")
    stringAdapter.toJson(writer, value.mobileToken)
    writer.name("performAuthentication")
    booleanAdapter.toJson(writer, value.performAuthentication)
    writer.name("preBookingIds")
    listOfLongAdapter.toJson(writer, value.preBookingIds)
    writer.endObject()
  }

  /**
   * 51 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("PaymentMethodAuthorizationDto").append(')') }
}
