/*
 * Reads and writes SilentlyLogRequestDto as a JSON object with the single key receivedDate, using
 * one String adapter taken from the Moshi instance at construction. fromJson finds that key among
 * any others, which it skips, and fails if receivedDate is null or absent. toJson rejects a null
 * dto and emits only that key.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SilentlyLogRequestDtoJsonAdapter(moshi: Moshi) : JsonAdapter<SilentlyLogRequestDto>() {

    private val options: JsonReader.Options = JsonReader.Options.of("receivedDate")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "receivedDate")

    override fun fromJson(reader: JsonReader): SilentlyLogRequestDto {
        var receivedDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Null is rejected here with the JSON path; a repeated key keeps its last
                    // value.
                    receivedDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receivedDate", "receivedDate", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absence is detected only after endObject, so a missing key surfaces as a
        // missing-property error and never as a null field.
        return SilentlyLogRequestDto(
            receivedDate = receivedDate ?: throw Util.missingProperty("receivedDate", "receivedDate", reader),
        )
    }

    override fun toJson(writer: JsonWriter, dto: SilentlyLogRequestDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("receivedDate")
        stringAdapter.toJson(writer, dto.receivedDate)
        writer.endObject()
    }

    override fun toString(): String {
        return 43.let { sb ->
            StringBuilder(sb).append("GeneratedJsonAdapter(").append("SilentlyLogRequestDto").append(')').toString()
        }
    }
}
