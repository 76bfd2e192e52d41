/*
 * Maps DaysOfOperationDto to and from a JSON object with optional mainline and subline strings
 * through Moshi. A missing or null member simply leaves its field null, so fromJson has no
 * required members. toJson writes both names in a fixed order and passes each field, null or not,
 * to the String adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DaysOfOperationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DaysOfOperationDto>() {
    /**
     * Index 0 is mainline and index 1 is subline, matching the when branches below.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("mainline", "subline")

    private val nullableStringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "mainline")

    override fun toString(): String = "GeneratedJsonAdapter(DaysOfOperationDto)"

    override fun fromJson(reader: JsonReader): DaysOfOperationDto {
        reader.beginObject()
        var mainline: String? = null
        var subline: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null and an absent key both leave the variable null; a repeated key
                // overwrites the earlier value.
                0 -> mainline = nullableStringAdapter.fromJson(reader)
                1 -> subline = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes the whole value, including any nested object or array.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // No presence check is made, so an empty object {} yields both fields null.
        return DaysOfOperationDto(
                mainline = mainline,
                subline = subline)
    }

    override fun toJson(writer: JsonWriter, value_: DaysOfOperationDto?) {
        // Only the DTO itself must be non-null here; its two fields may be null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("mainline")
        nullableStringAdapter.toJson(writer, value_.mainline)
        writer.name("subline")
        nullableStringAdapter.toJson(writer, value_.subline)
        writer.endObject()
    }
}
