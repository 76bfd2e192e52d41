/*
 * Converts B2BPurchaseDto to and from a JSON object with four string keys, of which only
 * invoiceOfficeId is required. fromJson tracks in mask0 only the two references, which are the
 * parameters with defaults. It uses the direct constructor when both references appeared and the
 * cached reflective defaults constructor otherwise. toJson writes all four keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class B2BPurchaseDtoJsonAdapter(moshi: Moshi) : JsonAdapter<B2BPurchaseDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("invoiceOfficeId","costCenterId","reference1",
      "reference2")
  /**
   * Both adapters come from the same String lookup; they differ only in the declared nullability
   * the calling code relies on.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoiceOfficeId")
  private val optionalStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "costCenterId")


  @Volatile
  private var constructorRef: Constructor<B2BPurchaseDto>? = null

  override fun fromJson(reader: JsonReader): B2BPurchaseDto {
    var localConstructor: Constructor<B2BPurchaseDto>?
    reader.beginObject()
    // A set bit tells the defaults constructor to use that parameter's default value.
    var mask0 = -1
    var invoiceOfficeId: String? = null
    var costCenterId: String? = null
    var reference1: String? = null
    var reference2: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null for invoiceOfficeId throws here; an absent key throws missingProperty on
          // either construction path.
          invoiceOfficeId = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("invoiceOfficeId", "invoiceOfficeId", reader)
        }
        1 -> {
          // No mask bit is cleared here: costCenterId has no default, so an absent key passes null
          // directly.
          costCenterId = optionalStringAdapter.fromJson(reader)
        }
        2 -> {
          reference1 = optionalStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          reference2 = optionalStringAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // ~0xc means bits 2 and 3 were cleared; bits 0 and 1 stay set throughout and are ignored,
    // because their parameters have no default.
    if (mask0 == 0xc.inv()){
      return B2BPurchaseDto(
          invoiceOfficeId = invoiceOfficeId ?: throw Util.missingProperty("invoiceOfficeId",
              "invoiceOfficeId", reader),
          costCenterId = costCenterId,
          reference1 = reference1,
          reference2 = reference2
      )
    }
      localConstructor = constructorRef
      if (localConstructor == null) {
          localConstructor = B2BPurchaseDto::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = localConstructor
      }
    // Example: with only invoiceOfficeId and reference1 present, mask0 = -1 and ~0x4 = -5, not
    // -13. This path therefore runs, and reference2 takes its default null.
    return localConstructor.newInstance(
        invoiceOfficeId ?: throw Util.missingProperty("invoiceOfficeId", "invoiceOfficeId",
            reader), costCenterId, reference1, reference2, mask0, null)
  }


  override fun toJson(writer: JsonWriter, value: B2BPurchaseDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("invoiceOfficeId")
    stringAdapter.toJson(writer, value.invoiceOfficeId)
    writer.name("costCenterId")
    optionalStringAdapter.toJson(writer, value.costCenterId)
    writer.name("reference1")
    optionalStringAdapter.toJson(writer, value.reference1)
    writer.name("reference2")
    optionalStringAdapter.toJson(writer, value.reference2)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("B2BPurchaseDto").append(')')
    }
}
