/*
 * Reads and writes GtcsDto as a JSON object with four string keys, all of them required. fromJson
 * collects each value into a nullable local while it walks the object. It builds the DTO only
 * after endObject, so a missing key is caught before construction. toJson writes the same four
 * keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GtcsDtoJsonAdapter(moshi: Moshi) : JsonAdapter<GtcsDto>() {
    /**
     * selectName returns indexes in this order, so branches 0 to 3 in fromJson must keep matching
     * it.
     */
    private val options: Options = Options.of("gtcsType", "version", "gtcsText", "conditionsText")
    /**
     * One String adapter serves all four properties.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "gtcsType")

    override fun fromJson(reader: JsonReader): GtcsDto {
        var gtcsType: String? = null
        var version: String? = null
        var gtcsText: String? = null
        var conditionsText: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A key that is present with a JSON null fails here, and a repeated key keeps the
                // last value.
                0 -> gtcsType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gtcsType",
                            "gtcsType", reader)
                1 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
                    "version", reader)
                2 -> gtcsText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gtcsText",
                    "gtcsText", reader)
                3 -> conditionsText = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("conditionsText",
                    "conditionsText", reader)
            }
        }
        reader.endObject()
        // Any key never seen leaves its local null, which throws missingProperty for the first
        // absent one in argument order.
        return GtcsDto(
            gtcsType ?: throw Util.missingProperty("gtcsType", "gtcsType", reader),
            version ?: throw Util.missingProperty("version", "version", reader),
            gtcsText ?: throw Util.missingProperty("gtcsText", "gtcsText", reader),
            conditionsText ?: throw Util.missingProperty("conditionsText", "conditionsText", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: GtcsDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gtcsType")
        stringAdapter.toJson(writer, value.gtcsType)
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.name("gtcsText")
        stringAdapter.toJson(writer, value.gtcsText)
        writer.name("conditionsText")
        stringAdapter.toJson(writer, value.conditionsText)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "GtcsDto" + ")"
    }
}
