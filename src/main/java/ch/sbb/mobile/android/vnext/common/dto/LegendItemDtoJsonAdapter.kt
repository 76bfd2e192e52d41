/*
 * Reads and writes LegendItemDto as a JSON object with the keys code and description, both handled
 * by one String adapter. Either key may be absent, null or repeated: absent keys stay null and a
 * repeated key keeps its last value, so fromJson never fails on missing properties.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LegendItemDtoJsonAdapter(moshi: Moshi) : JsonAdapter<LegendItemDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code", "description")
    private val codeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "code")
    override fun fromJson(reader: JsonReader): LegendItemDto {
        var code: String? = null
        var description: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = codeAdapter.fromJson(reader)
                // Reuses codeAdapter because description is a String as well.
                1 -> description = codeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LegendItemDto(code, description)
    }

    /**
     * Throws on a null DTO; both properties are written even when null.
     */
    override fun toJson(writer: JsonWriter, value_: LegendItemDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        codeAdapter.toJson(writer, value_.code)
        writer.name("description")
        codeAdapter.toJson(writer, value_.description)
        writer.endObject()
    }

    /**
     * Returns "GeneratedJsonAdapter(LegendItemDto)"; 35 is only the builder's starting capacity.
     */
    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("LegendItemDto").append(')').toString()
    }
}
