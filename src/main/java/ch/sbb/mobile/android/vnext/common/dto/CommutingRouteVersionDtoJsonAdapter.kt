/*
 * Converts CommutingRouteVersionDto to and from a JSON object with two required string fields,
 * "id" and "version", through Moshi. Reading matches each name against a prebuilt options table,
 * collects values in nullable locals and builds the DTO only once the whole object is consumed.
 * Writing emits both fields in fixed order through the same String adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CommutingRouteVersionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommutingRouteVersionDto>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "version")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): CommutingRouteVersionDto {
        var id: String? = null
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the index into options (0 for "id", 1 for "version") or -1 for any
            // other name, which is skipped with its value so extra fields are tolerated.
            when (reader.selectName(options)) {
                // An explicit JSON null fails here with unexpectedNull, while a repeated key
                // simply overwrites the earlier value.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                    reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object leaves its local null, so missingProperty is thrown instead
        // of building a partial DTO.
        return CommutingRouteVersionDto(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CommutingRouteVersionDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("CommutingRouteVersionDto").append(')')
    }
}
