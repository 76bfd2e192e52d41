/*
 * Converts DepartureListDto to and from a JSON object with the keys abfahrts and trackLabel. It
 * reads the list through a Moshi list adapter for DepartureDto elements. Both keys are required
 * and must not be null, and unknown keys are skipped.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class DepartureListDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DepartureListDto>() {
    /**
     * Index 0 is abfahrts and index 1 is trackLabel, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abfahrts", "trackLabel")

    /**
     * Requested as a parameterized MutableList type so Moshi supplies a collection adapter, while
     * the result is held as a read-only List.
     */
    private val departuresAdapter: JsonAdapter<List<DepartureDto>> = moshi.adapter(
        Types.newParameterizedType(MutableList::class.java, DepartureDto::class.java),
        setOf(),
        "departures"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "trackLabel"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"DepartureListDto"})"

    override fun fromJson(reader: JsonReader): DepartureListDto {
        reader.beginObject()
        var departures: List<DepartureDto>? = null
        var trackLabel: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for either key throws at once, while an empty array is
                    // accepted and yields an empty list.
                    departures = departuresAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "departures",
                        "abfahrts",
                        reader
                    )
                }

                1 -> {
                    trackLabel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "trackLabel",
                        "trackLabel",
                        reader
                    )
                }

                -1 -> {
                    // selectName does not consume unmatched names, so skipName runs before
                    // skipValue discards the value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Absence is detected only after endObject; if both keys are missing, departures is
        // reported because it is checked first.
        return DepartureListDto(
            departures = departures ?: throw Util.missingProperty(
                "departures",
                "abfahrts",
                reader
            ),
            trackLabel = trackLabel ?: throw Util.missingProperty(
                "trackLabel",
                "trackLabel",
                reader
            )
        )
    }

    /**
     * Throws for a null list object instead of writing JSON null; both keys are always written,
     * abfahrts first.
     */
    override fun toJson(writer: JsonWriter, value: DepartureListDto?) {
        var value1 = value
        if (value1 == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abfahrts")
        departuresAdapter.toJson(writer, value1.departures)
        writer.name("trackLabel")
        stringAdapter.toJson(writer, value1.trackLabel)
        writer.endObject()
    }
}
