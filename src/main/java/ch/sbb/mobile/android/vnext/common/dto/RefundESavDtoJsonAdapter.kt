/*
 * Reads and writes RefundESavDto as a JSON object with a single required allowed key, using
 * Moshi's Boolean adapter. The property has no default, so fromJson needs no mask or reflective
 * constructor. It fails if the key is absent or null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class RefundESavDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RefundESavDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("allowed")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "allowed")

    override fun fromJson(reader: JsonReader): RefundESavDto {
        var allowed: Boolean? = null
        reader.beginObject()
        // Keys other than allowed are skipped along with their values.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    allowed = booleanAdapter.fromJson(reader)
                    if (allowed == null) {
                        throw unexpectedNull("allowed", "allowed", reader)
                    }
                }
            }
        }
        reader.endObject()
        // allowed can only be null here if the key never appeared, since a present null already
        // threw above. missingProperty throws a JsonDataException.
        if (allowed == null) {
            throw missingProperty("allowed", "allowed", reader)
        }
        return RefundESavDto(allowed)
    }

    override fun toJson(writer: JsonWriter, value: RefundESavDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("allowed")
        booleanAdapter.toJson(writer, value.allowed)
        writer.endObject()
    }

    override fun toString(): String {
        // 35 matches the result's length: 21 + 13 + 1.
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("RefundESavDto").append(')').toString()
    }
}
