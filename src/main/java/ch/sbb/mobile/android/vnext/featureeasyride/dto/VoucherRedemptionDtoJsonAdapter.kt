/*
 * Converts VoucherRedemptionDto to and from a JSON object with Moshi. A long adapter serves amount
 * and timestamp, and a string adapter serves invoiceId. fromJson gathers the values into nullable
 * locals in any key order, drops unknown keys, and checks that all three are present once the
 * object is closed. toJson writes amount, invoiceId and timestamp in that order.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@Suppress("UNCHECKED_CAST")
public class VoucherRedemptionDtoJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<VoucherRedemptionDto>() {
  /**
   * Position decides the branch in fromJson: "amount" is 0, "invoiceId" 1 and "timestamp" 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "invoiceId", "timestamp")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!,
      emptySet(), "amount")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "invoiceId")

  public override fun fromJson(reader: JsonReader): VoucherRedemptionDto {
    // The locals are declared in a different order from the keys, which does not matter because
    // each branch assigns its own local and the constructor takes named arguments.
    var amount: kotlin.Long? = null
    var timestamp: kotlin.Long? = null
    var invoiceId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Given {"amount":500,"note":"x","invoiceId":"i1","timestamp":7}, "note" yields -1 and is
      // skipped, and the other three keys fill all three locals.
      when (reader.selectName(options)) {
        0 -> {
          amount = longAdapter.fromJson(reader) ?: throw unexpectedNull("amount", "amount", reader)
        }

        1 -> {
          invoiceId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("invoiceId",
              "invoiceId", reader)
        }

        2 -> {
          timestamp = longAdapter.fromJson(reader) ?: throw unexpectedNull("timestamp",
              "timestamp", reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent key throws here; with both amount and timestamp absent, amount is reported because
    // it is the first argument evaluated.
    return VoucherRedemptionDto(
        amount = amount ?: throw missingProperty("amount", "amount", reader),
        invoiceId = invoiceId ?: throw missingProperty("invoiceId", "invoiceId", reader),
        timestamp = timestamp ?: throw missingProperty("timestamp", "timestamp", reader),
    )
  }

  /**
   * Writes keys in the options order and reuses longAdapter for both numeric fields.
   */
  public override fun toJson(writer: JsonWriter, value_: VoucherRedemptionDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("amount")
    longAdapter.toJson(writer, value_.amount)
    writer.name("invoiceId")
    stringAdapter.toJson(writer, value_.invoiceId)
    writer.name("timestamp")
    longAdapter.toJson(writer, value_.timestamp)
    writer.endObject()
  }

  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("VoucherRedemptionDto").append(')') }
}
