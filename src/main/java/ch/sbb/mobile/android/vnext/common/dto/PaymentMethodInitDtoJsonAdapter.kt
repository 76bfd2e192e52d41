/*
 * Converts PaymentMethodInitDto to and from a JSON object whose three string properties are all
 * required. fromJson collects values by key index and rejects any explicit null at once. After the
 * object closes, it rejects any key that never appeared. toJson writes the three keys in a fixed
 * order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PaymentMethodInitDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PaymentMethodInitDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "identifier",
        "mobileToken",
        "processId"
    )

    /**
     * One non-null String adapter serves all three properties, since they share the same type.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "identifier")

    override fun toString(): String {
        // Capacity 42 is the exact length of the result: 21 + 20 + 1 characters.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("PaymentMethodInitDto").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): PaymentMethodInitDto {
        var identifier: String? = null
        var mobileToken: String? = null
        var processId: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are skipped along with their value; a repeated key keeps its last
            // value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    identifier = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("identifier", "identifier", reader)
                }
                1 -> {
                    mobileToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("mobileToken", "mobileToken", reader)
                }
                2 -> {
                    processId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("processId", "processId", reader)
                }
            }
        }
        reader.endObject()
        // Missing keys are checked in parameter order, so a body lacking both mobileToken and
        // processId reports mobileToken.
        return PaymentMethodInitDto(
            identifier = identifier ?: throw Util.missingProperty("identifier", "identifier", reader),
            mobileToken =
            mobileToken ?: throw Util.missingProperty("mobileToken", "mobileToken", reader),
            processId = processId ?: throw Util.missingProperty("processId", "processId", reader)
        )
    }

    override fun toJson(writer: JsonWriter, dto: PaymentMethodInitDto?) {
        if (dto != null) {
            writer.beginObject()
            writer.name("identifier")
            stringAdapter.toJson(writer, dto.identifier)
            writer.name("mobileToken")
            stringAdapter.toJson(writer, dto.mobileToken)
            writer.name("processId")
            stringAdapter.toJson(writer, dto.processId)
            writer.endObject()
        } else {
            // A null DTO cannot be written here; callers that need null wrap the adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
    }
}
