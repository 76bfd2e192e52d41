/*
 * Converts TrainFormationDto to and from JSON through Moshi. One adapter per value type is
 * resolved at construction and shared between fields of the same type. fromJson walks the object
 * once, keeps each recognised value in a local variable and builds the DTO after endObject. toJson
 * writes the five keys in a fixed order. Nested LegendItemDto and TrainGroupDto values are handled
 * by whatever adapters Moshi supplies for those types.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes TrainFormationDto using the German wire names, so JSON "haltestelleName" maps
 * to stationName and "zuggruppen" to trainGroups.
 */
public class TrainFormationDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<TrainFormationDto>() {
    /**
     * The index of each name here is the branch number in fromJson; reordering this list without
     * renumbering the when branches swaps fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("haltestelleName",
            "fahrtrichtung", "legende", "legendOccupancyItems", "zuggruppen")
    /**
     * The last argument only names the property in error messages; the same adapter also serves
     * drivingDirection.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "stationName"
    )

    /**
     * Shared by legend and legendOccupancyItems, since both hold LegendItemDto lists.
     */
    private val nullableListOfLegendItemDtoAdapter:
            JsonAdapter<List<LegendItemDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        LegendItemDto::class.java), emptySet(), "legend")

    /**
     * Each train group is parsed by the adapter Moshi resolves for TrainGroupDto; a JSON null for
     * the whole list reads as null.
     */
    private val nullableListOfTrainGroupDtoAdapter:
            JsonAdapter<List<TrainGroupDto>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        TrainGroupDto::class.java), emptySet(), "trainGroups")

    /**
     * For {"haltestelleName":"Bern","foo":1}, branch 0 sets stationName, foo is skipped by the -1
     * branch, and the other four fields stay null.
     */
    override fun fromJson(reader: JsonReader): TrainFormationDto {
        var stationName: String? = null
        var drivingDirection: String? = null
        var legend: List<LegendItemDto>? = null
        var legendOccupancyItems: List<LegendItemDto>? = null
        var trainGroups: List<TrainGroupDto>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any key not listed in options, which is skipped below, so
            // unknown fields never fail parsing.
            when (reader.selectName(options)) {
                // A key that repeats overwrites the earlier value, so the last occurrence wins.
                0 -> stationName = nullableStringAdapter.fromJson(reader)
                1 -> drivingDirection = nullableStringAdapter.fromJson(reader)
                2 -> legend = nullableListOfLegendItemDtoAdapter.fromJson(reader)
                3 -> legendOccupancyItems = nullableListOfLegendItemDtoAdapter.fromJson(reader)
                4 -> trainGroups = nullableListOfTrainGroupDtoAdapter.fromJson(reader)
                -1 -> {
                    // selectName leaves an unmatched name pending, so it is skipped first, then
                    // its value including any nested content.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys and explicit JSON nulls both end up as null here; every field is nullable,
        // so no key is required.
        return TrainFormationDto(
            stationName,
            drivingDirection,
            legend,
            legendOccupancyItems,
            trainGroups,
            )
    }

    /**
     * Every property is written, including nulls, since each nested adapter is handed null
     * directly instead of the name being left out.
     */
    override fun toJson(writer: JsonWriter, value_: TrainFormationDto?) {
        // A null DTO throws instead of being written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("haltestelleName")
        nullableStringAdapter.toJson(writer, value_.stationName)
        writer.name("fahrtrichtung")
        nullableStringAdapter.toJson(writer, value_.drivingDirection)
        writer.name("legende")
        nullableListOfLegendItemDtoAdapter.toJson(writer, value_.legend)
        writer.name("legendOccupancyItems")
        nullableListOfLegendItemDtoAdapter.toJson(writer, value_.legendOccupancyItems)
        writer.name("zuggruppen")
        nullableListOfTrainGroupDtoAdapter.toJson(writer, value_.trainGroups)
        writer.endObject()
    }

    /**
     * 39 is the exact length of "GeneratedJsonAdapter(TrainFormationDto)" (21 + 17 + 1), so the
     * builder never grows.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("TrainFormationDto").append(')')
    }
}
