/*
 * Converts CostCenterDto to and from a JSON object with two string members, costCenterId and name,
 * using Moshi. fromJson accepts the members in any order, ignores unknown ones, and requires both
 * to be present and non-null. toJson always writes both in a fixed order. One String adapter taken
 * from the Moshi instance serves both fields.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CostCenterDtoJsonAdapter(moshi: Moshi) : JsonAdapter<CostCenterDto>() {
    /**
     * selectName returns each name's index here: 0 for costCenterId and 1 for name, which the when
     * branches in fromJson depend on.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("costCenterId", "name")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "costCenterId")

    override fun toString(): String = "GeneratedJsonAdapter(CostCenterDto)"

    override fun fromJson(reader: JsonReader): CostCenterDto {
        reader.beginObject()
        var costCenterId: String? = null
        var name: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null fails right away with the member name, before the missing-property
                // check after the loop.
                0 -> costCenterId = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("costCenterId",
                                                     "costCenterId", reader)
                1 -> name = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("name", "name",
                                                     reader)
                -1 -> {
                    // An unknown member's name and value are both consumed so that the reader
                    // stays on the next member.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key repeats, its last value wins; an absent key throws missingProperty only after
        // the whole object is read.
        return CostCenterDto(
                costCenterId = costCenterId
                        ?: throw Util.missingProperty("costCenterId", "costCenterId",
                                                                reader),
                name = name ?: throw Util.missingProperty("name", "name", reader))
    }

    override fun toJson(writer: JsonWriter, value_: CostCenterDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("costCenterId")
        stringAdapter.toJson(writer, value_.costCenterId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
