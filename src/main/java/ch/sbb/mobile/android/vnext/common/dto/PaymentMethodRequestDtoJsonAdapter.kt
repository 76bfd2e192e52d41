/*
 * Converts PaymentMethodRequestDto to and from a JSON object with one required string key.
 * fromJson skips unknown keys, fails at once on an explicit null, and fails on a missing key after
 * the object closes. toJson writes the key, and a null DTO throws.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentMethodRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentMethodRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "datatransPaymentMethodType"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "datatransPaymentMethodType")

    override fun toString(): String {
        // Capacity 45 equals the output length: 21 + 23 + 1 characters.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("PaymentMethodRequestDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PaymentMethodRequestDto {
        var datatransPaymentMethodType: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null is reported as unexpectedNull, which differs from the
                    // missingProperty error thrown below when the key never appears; a repeated
                    // key keeps its last value.
                    datatransPaymentMethodType = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "datatransPaymentMethodType",
                            "datatransPaymentMethodType",
                            reader
                        )
                }
            }
        }
        reader.endObject()
        // Runs only after the whole object has been consumed, so an absent key is detected only
        // once all keys have been seen.
        return PaymentMethodRequestDto(
            datatransPaymentMethodType = datatransPaymentMethodType
                ?: throw Util.missingProperty(
                    "datatransPaymentMethodType",
                    "datatransPaymentMethodType",
                    reader
                )
        )
    }

    override fun toJson(writer: JsonWriter, dto: PaymentMethodRequestDto?) {
        if (dto != null) {
            writer.beginObject()
            writer.name("datatransPaymentMethodType")
            stringAdapter.toJson(writer, dto.datatransPaymentMethodType)
            writer.endObject()
        } else {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}
