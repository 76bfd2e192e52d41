/*
 * Reads and writes PaymentMethodConfirmDto as JSON, with one string adapter shared by both fields.
 * fromJson skips unknown keys and fails unless both fields end up non-null, and toJson writes both
 * fields in declaration order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentMethodConfirmDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PaymentMethodConfirmDto>() {
  /**
   * Each name's position is the index that selectName returns, so the order must match the
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("datatransTransactionId",
      "processId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "datatransTransactionId")

  override fun fromJson(reader: JsonReader): PaymentMethodConfirmDto {
    var datatransTransactionId: String? = null
    var processId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key given with a null value throws unexpectedNull at once, while a key never given
      // throws missingProperty after the object ends. When a key repeats, the last value is kept.
      when (reader.selectName(options)) {
        0 -> datatransTransactionId = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("datatransTransactionId", "datatransTransactionId", reader)
        1 -> processId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processId",
            "processId", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PaymentMethodConfirmDto(
        datatransTransactionId = datatransTransactionId ?: throw
            Util.missingProperty("datatransTransactionId", "datatransTransactionId", reader),
        processId = processId ?: throw Util.missingProperty("processId", "processId", reader)
    )
  }

  /**
   * A null DTO is rejected here rather than written as JSON null.
   */
  override fun toJson(writer: JsonWriter, value: PaymentMethodConfirmDto?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("datatransTransactionId")
    stringAdapter.toJson(writer, value.datatransTransactionId)
    writer.name("processId")
    stringAdapter.toJson(writer, value.processId)
    writer.endObject()
  }

  /**
   * 45 is the exact length of the text built.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PaymentMethodConfirmDto").append(')') }
}
