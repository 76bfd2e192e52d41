/*
 * Converts PaymentMethodAliasDto to and from a JSON object with one required string, aliasCC;
 * unknown keys are skipped.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentMethodAliasDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PaymentMethodAliasDto>() {
  private val options: JsonReader.Options = JsonReader.Options.of("aliasCC")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "aliasCC")

  /**
   * Both an explicit null and a missing aliasCC throw, so a returned DTO always carries a non-null
   * alias.
   */
  override fun fromJson(reader: JsonReader): PaymentMethodAliasDto {
    var aliasCC: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If aliasCC repeats, the last value wins.
        0 -> aliasCC = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("aliasCC",
            "aliasCC", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        
      }
    }
    reader.endObject()
    return PaymentMethodAliasDto(
        aliasCC = aliasCC ?: throw Util.missingProperty("aliasCC", "aliasCC", reader)
    )
  }

  /**
   * A null DTO throws here; callers that must write null wrap this adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: PaymentMethodAliasDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("aliasCC")
    stringAdapter.toJson(writer, value_.aliasCC)
    writer.endObject()
  }

  /**
   * 43 is 21 prefix characters plus 21 for the type name plus 1 for the parenthesis.
   */
  override fun toString(): String = buildString(43) {
    append("GeneratedJsonAdapter(").append("PaymentMethodAliasDto").append(')')
  }
}
