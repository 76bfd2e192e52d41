/*
 * Converts PushRegisterRequestDto to and from a JSON object that must hold a non-null string under
 * pushToken. fromJson rejects a bad token in two places: an explicit JSON null fails as soon as it
 * is read, while a missing key fails only after the object has closed. Other keys are skipped, and
 * toJson writes the single key back.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushRegisterRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<PushRegisterRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("pushToken")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "pushToken")

    override fun fromJson(reader: JsonReader): PushRegisterRequestDto {
        reader.beginObject()
        var pushToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For example, {"pushToken":null} throws here through Util.unexpectedNull, naming
                // the property and the reader's position.
                0 -> pushToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "pushToken",
                    "pushToken",
                    reader
                )

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} gets past the loop with pushToken still null, so the check falls here and throws
        // through Util.missingProperty.
        return PushRegisterRequestDto(
            pushToken = pushToken
                ?: throw Util.missingProperty("pushToken", "pushToken", reader)
        )
    }

    override fun toJson(writer: JsonWriter, notNullValue: PushRegisterRequestDto?) {
        if (notNullValue == null) {
            // Nulls are rejected instead of being written; callers must use nullSafe() to allow
            // them.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pushToken")
        stringAdapter.toJson(writer, notNullValue.pushToken)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "PushRegisterRequestDto" + ')'
    }
}
