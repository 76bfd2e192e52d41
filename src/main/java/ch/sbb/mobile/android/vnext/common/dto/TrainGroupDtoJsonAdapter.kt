/*
 * Converts TrainGroupDto to and from a JSON object keyed by reiseZiel and wagenDisposition.
 * fromJson walks the object key by key and hands each value to a delegate adapter that is obtained
 * from the Moshi instance once, at construction. toJson writes both keys in a fixed order through
 * the same delegates. Both properties are nullable, so a missing key or a JSON null just leaves
 * that property null.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class TrainGroupDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrainGroupDto>() {
    /**
     * Position here is the index selectName returns, so it must match the when branches: 0 is
     * reiseZiel, 1 is wagenDisposition.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reiseZiel",
            "wagenDisposition")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "journeyDestination")

    private val nullableListOfWagonDispositionDtoAdapter:
            JsonAdapter<List<WagonDispositionDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        WagonDispositionDto::class.java), emptySet(), "wagonDispositions")

    override fun fromJson(reader: JsonReader): TrainGroupDto {
        var journeyDestination: String? = null
        var wagonDispositions: List<WagonDispositionDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys yield -1 and are skipped, so extra fields don't stop parsing; a
            // repeated key keeps the last value read.
            when (reader.selectName(options)) {
                0 -> journeyDestination = nullableStringAdapter.fromJson(reader)
                1 -> wagonDispositions = nullableListOfWagonDispositionDtoAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return TrainGroupDto(
            journeyDestination,
            wagonDispositions,
            )
    }

    override fun toJson(writer: JsonWriter, value_: TrainGroupDto?) {
        // A null DTO is rejected rather than written; callers that may pass null need the
        // nullSafe() wrapper named in the message.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reiseZiel")
        nullableStringAdapter.toJson(writer, value_.journeyDestination)
        writer.name("wagenDisposition")
        nullableListOfWagonDispositionDtoAdapter.toJson(writer, value_.wagonDispositions)
        writer.endObject()
    }

    /**
     * Capacity 35 is the exact length: 21 for "GeneratedJsonAdapter(", 13 for the class name, 1
     * for ')'.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("TrainGroupDto").append(')')
    }
}
