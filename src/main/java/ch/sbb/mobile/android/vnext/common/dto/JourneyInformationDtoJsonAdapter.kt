/*
 * Converts between JSON objects and JourneyInformationDto with Moshi, mapping JSON keys such as
 * "verkehrstage" and "realtimeMeldungen" onto the Kotlin property names. The constructor resolves
 * one delegate adapter per property type, and fromJson and toJson pass each value through them.
 * While reading, fromJson clears one bit of a mask for each defaultable value it finds. If all
 * were found it calls the primary constructor; otherwise it calls the Kotlin synthetic
 * default-argument constructor through reflection, cached in constructorRef, and passes the mask.
 */
package ch.sbb.mobile.android.vnext.common.dto

import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class JourneyInformationDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<JourneyInformationDto>() {
    /**
     * The position of each name is the index that selectName returns in fromJson, so reordering
     * this list means renumbering the when branches there; the entries are JSON keys, not property
     * names.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("legendOccupancyItems",
        "legendItems", "verkehrstage", "transportBezeichnung", "serviceAttributes",
        "stations", "isVirtualStation", "refreshUrl", "realtimeMeldungen")

    /**
     * Shared by legendOccupancyItems and legendItems, since both hold lists of LegendItemDto.
     */
    private val legendItemsAdapter: JsonAdapter<List<LegendItemDto>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        LegendItemDto::class.java), emptySet(), "legendOccupancyItems")

    private val daysOfOperationAdapter: JsonAdapter<List<DaysOfOperationDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            DaysOfOperationDto::class.java), emptySet(), "daysOfOperation")

    private val transportDescriptionAdapter: JsonAdapter<TransportDescriptionDto?> =
        moshi.adapter(TransportDescriptionDto::class.java, emptySet(),
            "transportDescription")

    private val serviceAttributesAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "serviceAttributes")

    private val stationsAdapter: JsonAdapter<List<JourneyInformationStationDto>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            JourneyInformationStationDto::class.java), emptySet(), "stations")

    /**
     * Requests the primitive boolean adapter, matching the primitive boolean parameter of the
     * constructor looked up in fromJson.
     */
    private val isVirtualStationAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVirtualStation")

    private val refreshUrlAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "refreshUrl")

    private val realtimeMessagesAdapter: JsonAdapter<List<RealtimeMessageDto>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, RealtimeMessageDto::class.java),
            emptySet(), "realtimeMessages")

    @Volatile
    private var constructorRef: Constructor<JourneyInformationDto>? = null

    override fun fromJson(reader: JsonReader): JourneyInformationDto {
        reader.beginObject()
        var legendOccupancyItems: List<LegendItemDto>? = null
        var legendItems: List<LegendItemDto>? = null
        var daysOfOperation: List<DaysOfOperationDto>? = null
        var transportDescription: TransportDescriptionDto? = null
        var serviceAttributes: List<String>? = null
        var stations: List<JourneyInformationStationDto>? = null
        // Starts at false rather than null, so the !! in the primary constructor call cannot fail;
        // bit 6 of mask alone decides whether the constructor default applies.
        var isVirtualStation: Boolean? = false
        var refreshUrl: String? = null
        var realtimeMessages: List<RealtimeMessageDto>? = null
        // A cleared bit marks a defaultable parameter that was read from the JSON
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed whole, name and value, so the reader stays aligned
                    // on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    legendOccupancyItems = legendItemsAdapter.fromJson(reader)
                    // An explicit JSON null is rejected for this non-nullable list, and the error
                    // reports both the property and the JSON key.
                    if (legendOccupancyItems == null) {
                        throw Util.unexpectedNull("legendOccupancyItems",
                            "legendOccupancyItems", reader)
                    }
                    // Bit n stands for constructor parameter n; bit 0 here is
                    // legendOccupancyItems.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    legendItems = legendItemsAdapter.fromJson(reader)
                    if (legendItems == null) {
                        throw Util.unexpectedNull("legendItems", "legendItems", reader)
                    }
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    daysOfOperation = daysOfOperationAdapter.fromJson(reader)
                    if (daysOfOperation == null) {
                        // The error names the JSON key "verkehrstage" alongside the property,
                        // because the two differ.
                        throw Util.unexpectedNull("daysOfOperation", "verkehrstage", reader)
                    }
                    mask = mask and 0xfffffffb.toInt()
                }
                // Nullable and without a default, so a JSON null is kept and no mask bit changes;
                // refreshUrl at index 7 works the same way.
                3 -> { transportDescription = transportDescriptionAdapter.fromJson(reader) }
                4 -> {
                    serviceAttributes = serviceAttributesAdapter.fromJson(reader)
                    if (serviceAttributes == null) {
                        throw Util.unexpectedNull("serviceAttributes", "serviceAttributes",
                            reader)
                    }
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    // stations has no default and therefore no mask bit; its absence is detected
                    // only after the object is closed.
                    stations = stationsAdapter.fromJson(reader)
                    if (stations == null) {
                        throw Util.unexpectedNull("stations", "stations", reader)
                    }
                }
                6 -> {
                    isVirtualStation = isVirtualStationAdapter.fromJson(reader)
                    if (isVirtualStation == null) {
                        throw Util.unexpectedNull("isVirtualStation", "isVirtualStation",
                            reader)
                    }
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> { refreshUrl = refreshUrlAdapter.fromJson(reader) }
                8 -> {
                    // With no null check, an explicit null is stored as is, and the cleared bit 8
                    // stops the default from replacing it.
                    realtimeMessages = realtimeMessagesAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
            }
        }
        reader.endObject()
        // Every defaultable parameter was present, so the primary constructor can be used
        if (mask == 0xfffffea8.toInt()) {
            // 0xfffffea8 is all ones with bits 0, 1, 2, 4, 6 and 8 cleared (0x157 removed). The
            // casts below hold because each of those values passed its null check when it was
            // read.
            @Suppress("UNCHECKED_CAST")
            if (stations == null) {
                throw Util.missingProperty("stations", "stations", reader)
            }
            return JourneyInformationDto(
                legendOccupancyItems = legendOccupancyItems as List<LegendItemDto>,
                legendItems = legendItems as List<LegendItemDto>,
                daysOfOperation = daysOfOperation as List<DaysOfOperationDto>,
                transportDescription = transportDescription,
                serviceAttributes = serviceAttributes as List<String>,
                stations = stations,
                isVirtualStation = isVirtualStation!!,
                refreshUrl = refreshUrl,
                realtimeMessages = realtimeMessages
            )
        }

        // The parameter types must mirror the synthetic constructor: the nine properties in
        // declaration order, then the Int mask and the marker. For example, JSON lacking only
        // "realtimeMeldungen" leaves bit 8 set, so mask is 0xffffffa8 and the constructor supplies
        // the default for realtimeMessages.
        val localConstructor: Constructor<JourneyInformationDto> =
            this.constructorRef ?: JourneyInformationDto::class.java.getDeclaredConstructor(
                List::class.java,
                List::class.java,
                List::class.java,
                TransportDescriptionDto::class.java,
                List::class.java,
                List::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // This check runs before newInstance because stations has no default to fall back on.
        if (stations == null) {
            throw Util.missingProperty("stations", "stations", reader)
        }
        // Values whose mask bit is still set are passed as null or false, and the constructor
        // replaces them with their defaults; the trailing null fills the marker parameter.
        return localConstructor.newInstance(
            legendOccupancyItems,
            legendItems,
            daysOfOperation,
            transportDescription,
            serviceAttributes,
            stations,
            isVirtualStation,
            refreshUrl,
            realtimeMessages,
            mask,
            null
        )
    }

    /**
     * Writes all nine keys in a fixed order under their JSON names, so fromJson can read the
     * output back.
     */
    override fun toJson(writer: JsonWriter, value_: JourneyInformationDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("legendOccupancyItems")
        legendItemsAdapter.toJson(writer, value_.legendOccupancyItems)
        writer.name("legendItems")
        legendItemsAdapter.toJson(writer, value_.legendItems)
        writer.name("verkehrstage")
        daysOfOperationAdapter.toJson(writer, value_.daysOfOperation)
        writer.name("transportBezeichnung")
        transportDescriptionAdapter.toJson(writer, value_.transportDescription)
        writer.name("serviceAttributes")
        serviceAttributesAdapter.toJson(writer, value_.serviceAttributes)
        writer.name("stations")
        stationsAdapter.toJson(writer, value_.stations)
        writer.name("isVirtualStation")
        isVirtualStationAdapter.toJson(writer, value_.isVirtualStation)
        writer.name("refreshUrl")
        refreshUrlAdapter.toJson(writer, value_.refreshUrl)
        writer.name("realtimeMeldungen")
        realtimeMessagesAdapter.toJson(writer, value_.realtimeMessages)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is the exact length of "GeneratedJsonAdapter(JourneyInformationDto)": 21 + 21 + 1
        // characters.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("JourneyInformationDto").append(')')
        }
    }
}
