/*
 * Reads and writes ConnectionInformationDto with Moshi by matching JSON keys to constructor
 * arguments. fromJson walks the object once, storing each known key in a local and clearing a bit
 * in an int mask for every defaulted list it reads, and it skips unknown keys. If all six
 * defaulted lists arrived, it calls the primary constructor directly. Otherwise it uses Kotlin's
 * synthetic defaults constructor, found by reflection and cached, and passes the mask so that
 * absent lists take their defaults. toJson writes all eleven keys through the shared element
 * adapters.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ConnectionInformationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectionInformationDto>() {

    /**
     * Looked up on the first object that lacks a defaulted key; volatile so other threads see the
     * cached reference, while concurrent first calls at most repeat the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ConnectionInformationDto>? = null

    /**
     * Each name's position here is the index selectName returns, so the order must match the when
     * branches in fromJson, from 0 for legendOccupancyItems to 10 for legende.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "legendOccupancyItems",
        "legendItems",
        "legendBfrItems",
        "verkehrstage",
        "verbindungen",
        "abfahrt",
        "ankunft",
        "earlierUrl",
        "laterUrl",
        "warning",
        "legende"
    )


    /**
     * One adapter serves all three List<LegendItemDto> properties: legendOccupancyItems,
     * legendItems and legend.
     */
    private val legendItemListAdapter: JsonAdapter<List<LegendItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, LegendItemDto::class.java),
            emptySet(),
            "legendOccupancyItems"
        )


    private val accessibilityLegendItemListAdapter: JsonAdapter<List<AccessibilityLegendItemDto>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AccessibilityLegendItemDto::class.java
            ), emptySet(), "legendBfrItems"
        )


    private val daysOfOperationListAdapter: JsonAdapter<List<DaysOfOperationDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, DaysOfOperationDto::class.java),
            emptySet(),
            "daysOfOperation"
        )


    private val connectionListAdapter: JsonAdapter<List<ConnectionDto>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, ConnectionDto::class.java),
            emptySet(),
            "connections"
        )


    /**
     * Shared by departure and destination, whose results are stored without a null check, so an
     * absent key or a null result leaves the property null; stringAdapter serves the three strings
     * the same way.
     */
    private val placeAdapter: JsonAdapter<PlaceDto?> = moshi.adapter(
        PlaceDto::class.java, emptySet(), "departure"
    )


    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet(), "earlierUrl"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"ConnectionInformationDto"})"

    override fun fromJson(reader: JsonReader): ConnectionInformationDto {
        // -1 sets every bit, and bit i stands for constructor parameter i; reading a defaulted key
        // clears its bit, so the bits still set tell the synthetic constructor which defaults to
        // apply.
        var mask = -1
        var legendOccupancyItems: List<LegendItemDto>? = null
        var legendItems: List<LegendItemDto>? = null
        var legendBfrItems: List<AccessibilityLegendItemDto>? = null
        var daysOfOperation: List<DaysOfOperationDto>? = null
        var connections: List<ConnectionDto>? = null
        var departure: PlaceDto? = null
        var destination: PlaceDto? = null
        var earlierUrl: String? = null
        var laterUrl: String? = null
        var warning: String? = null
        var legend: List<LegendItemDto>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // For an unknown key, selectName returns -1 and leaves the name unread.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a non-null list is rejected, and unexpectedNull
                    // gets both the property name and the JSON key, which differ for verkehrstage,
                    // verbindungen and legende.
                    legendOccupancyItems = legendItemListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("legendOccupancyItems", "legendOccupancyItems", reader)
                    // Bit 0 because legendOccupancyItems is parameter 0; the other list branches
                    // clear bits 1 to 4 and bit 10 in the same way.
                    mask = mask and 0x1.inv()
                }

                1 -> {
                    legendItems = legendItemListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "legendItems",
                        "legendItems",
                        reader
                    )
                    mask = mask and 0x2.inv()
                }

                2 -> {
                    legendBfrItems = accessibilityLegendItemListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("legendBfrItems", "legendBfrItems", reader)
                    mask = mask and 0x4.inv()
                }

                3 -> {
                    daysOfOperation = daysOfOperationListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("daysOfOperation", "verkehrstage", reader)
                    mask = mask and 0x8.inv()
                }

                4 -> {
                    connections = connectionListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "connections",
                        "verbindungen",
                        reader
                    )
                    mask = mask and 0x10.inv()
                }

                // The five nullable properties have no defaults, so their bits 5 to 9 stay set and
                // the synthetic constructor ignores them.
                5 -> departure = placeAdapter.fromJson(reader)

                6 -> destination = placeAdapter.fromJson(reader)

                7 -> earlierUrl = stringAdapter.fromJson(reader)

                8 -> laterUrl = stringAdapter.fromJson(reader)

                9 -> warning = stringAdapter.fromJson(reader)
                10 -> {
                    legend = legendItemListAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("legend", "legende", reader)
                    mask = mask and 0x400.inv()
                }

                -1 -> {
                    // Both the name and the value must be consumed so that the reader is left at
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }

                else -> {}
            }
        }
        reader.endObject()
        // All fields that have a default value were present in the JSON
        if (mask == -1056) {
            return ConnectionInformationDto(
                legendOccupancyItems = legendOccupancyItems as List<LegendItemDto>,
                legendItems = legendItems as List<LegendItemDto>,
                legendBfrItems = legendBfrItems as List<AccessibilityLegendItemDto>,
                daysOfOperation = daysOfOperation as List<DaysOfOperationDto>,
                connections = connections as List<ConnectionDto>,
                departure = departure,
                destination = destination,
                earlierUrl = earlierUrl,
                laterUrl = laterUrl,
                warning = warning,
                legend = legend as List<LegendItemDto>
            )
        }
        // Missing fields are filled in by the synthetic constructor that applies the defaults
        val constructor = constructorRef ?: ConnectionInformationDto::class.java.getDeclaredConstructor(
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            PlaceDto::class.java,
            PlaceDto::class.java,
            String::class.java,
            String::class.java,
            String::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        // The mask marks which defaults to apply, and the trailing null fills the marker parameter
        // that only sets the synthetic signature apart.
        return constructor.newInstance(
            legendOccupancyItems,
            legendItems,
            legendBfrItems,
            daysOfOperation,
            connections,
            departure,
            destination,
            earlierUrl,
            laterUrl,
            warning,
            legend,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConnectionInformationDto?) {
        if (value_ == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        // Keys are written under their JSON names, German where the DTO renames them, so the
        // output reads back through fromJson.
        writer.beginObject()
        writer.name("legendOccupancyItems")
        legendItemListAdapter.toJson(writer, value_.legendOccupancyItems)
        writer.name("legendItems")
        legendItemListAdapter.toJson(writer, value_.legendItems)
        writer.name("legendBfrItems")
        accessibilityLegendItemListAdapter.toJson(writer, value_.legendBfrItems)
        writer.name("verkehrstage")
        daysOfOperationListAdapter.toJson(writer, value_.daysOfOperation)
        writer.name("verbindungen")
        connectionListAdapter.toJson(writer, value_.connections)
        writer.name("abfahrt")
        placeAdapter.toJson(writer, value_.departure)
        writer.name("ankunft")
        placeAdapter.toJson(writer, value_.destination)
        writer.name("earlierUrl")
        stringAdapter.toJson(writer, value_.earlierUrl)
        writer.name("laterUrl")
        stringAdapter.toJson(writer, value_.laterUrl)
        writer.name("warning")
        stringAdapter.toJson(writer, value_.warning)
        writer.name("legende")
        legendItemListAdapter.toJson(writer, value_.legend)
        writer.endObject()
    }
}
