/*
 * Converts ConnectionDto objects to and from JSON objects for Moshi, mapping mostly German wire
 * keys such as "abfahrt" or "verbindungSections" onto the Kotlin properties. The constructor
 * resolves one child adapter per value type, and both directions reuse those adapters. fromJson
 * gathers each value into a local variable and uses an Int bit mask to track which defaulted
 * properties were present. It then builds the object either through the plain constructor or
 * through a reflectively found constructor that fills in defaults, and caches that constructor.
 * toJson writes all 31 keys back in the same order as the read table.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonDataException
import java.lang.reflect.Constructor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every child adapter is resolved once from the given Moshi instance when this adapter is created,
 * so one instance can serve many reads and writes. Apart from constructorRef, no state is kept
 * between calls.
 */
class ConnectionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConnectionDto>() {
    /**
     * selectName returns the position of a key in this table, and the when branches in fromJson
     * are numbered by those positions. The order also matches the ConnectionDto constructor, so a
     * key's index equals its bit in _flag0. Inserting or reordering a name means renumbering the
     * branches and the mask constants together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("legendOccupancyItems",
            "legendItems", "verkehrstage", "priceInfo", "verbindungSections", "abfahrt", "ankunft",
            "transfers", "vias", "duration", "durationAccessibility", "abfahrtTime", "abfahrtDate",
            "ankunftTime", "ankunftDate", "abfahrtGleis", "departureTrackLabelAccessibility",
            "departureTrackLabel", "realtimeInfo", "belegungErste", "belegungZweite",
            "transportBezeichnung", "serviceAttributes", "verbindungId", "zuschlagspflicht",
            "angeboteUrl", "dayDifference", "dayDifferenceAccessibility", "reconstructionContext",
            "ticketingInfo", "legendBfrItems")

    /**
     * legendOccupancyItems and legendItems both use this adapter. The third argument only labels
     * the adapter in Moshi's error messages, so it names just the first property that uses it.
     */
    private val legendItemsAdapter: JsonAdapter<List<LegendItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, LegendItemDto::class.java), emptySet(),
            "legendOccupancyItems")

    private val daysOfOperationAdapter: JsonAdapter<List<DaysOfOperationDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, DaysOfOperationDto::class.java),
            emptySet(), "daysOfOperation")

    private val priceInfoAdapter: JsonAdapter<ConnectionPriceInfoDto> =
            moshi.adapter(ConnectionPriceInfoDto::class.java, emptySet(), "priceInfo")

    private val connectionSectionsAdapter: JsonAdapter<List<ConnectionSectionDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ConnectionSectionDto::class.java),
            emptySet(), "connectionSections")

    /**
     * This adapter is used for the required string properties (departure, destination and the four
     * time/date fields). A JSON null read through it is turned into an unexpectedNull exception by
     * the caller, not here.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "departure")

    /**
     * The primitive int type is requested, and fromJson still rejects a null result for transfers
     * with unexpectedNull.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
            "transfers")

    private val stringListAdapter: JsonAdapter<List<String>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "vias")

    /**
     * This is the same Moshi lookup as stringAdapter. The two differ only in how fromJson treats
     * their results: values from this one are stored even when null, with no check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "duration")

    /**
     * realtimeInfo, like ticketingInfo below, is declared nullable, so an explicit JSON null is
     * accepted and stored as null.
     */
    private val realtimeInfoAdapter: JsonAdapter<RealtimeInfoConnectionDto?> =
            moshi.adapter(RealtimeInfoConnectionDto::class.java, emptySet(), "realtimeInfo")

    private val transportDescriptionAdapter: JsonAdapter<TransportDescriptionDto> =
            moshi.adapter(TransportDescriptionDto::class.java, emptySet(), "transportDescription")

    /**
     * This is used only for zuschlagspflicht, which fromJson treats as required and non-null.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
            emptySet(), "surchargeObligation")

    private val ticketingInfoAdapter: JsonAdapter<TicketingInfoDto?> =
            moshi.adapter(TicketingInfoDto::class.java, emptySet(), "ticketingInfo")

    private val accessibilityLegendItemsAdapter: JsonAdapter<List<AccessibilityLegendItemDto>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, AccessibilityLegendItemDto::class.java),
            emptySet(), "legendBfrItems")

    /**
     * This caches the constructor that applies defaults, which is looked up by reflection on first
     * need. If two threads race on the first lookup, each stores an equivalent Constructor, so the
     * worst outcome is a repeated lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ConnectionDto>? = null

    /**
     * Keys may arrive in any order and unknown keys are ignored. A repeated key simply overwrites
     * the earlier value, and clearing its bit again changes nothing. A present key holding JSON
     * null throws for every non-nullable property. A missing required property without a default
     * throws missingProperty only after the whole object has been read.
     */
    override fun fromJson(reader: JsonReader): ConnectionDto {
        // Starting from all ones (-1), each defaulted property clears the bit at its constructor
        // position when read. A bit still set afterwards tells the default-argument constructor to
        // use that parameter's default.
        var _flag0 = -1
        reader.beginObject()
        // Null in these locals means "not seen yet" for required properties and "absent or JSON
        // null" for nullable ones.
        var legendOccupancyItems: List<LegendItemDto>? = null
        var legendItems: List<LegendItemDto>? = null
        var daysOfOperation: List<DaysOfOperationDto>? = null
        var priceInfo: ConnectionPriceInfoDto? = null
        var connectionSections: List<ConnectionSectionDto>? = null
        var departure: String? = null
        var destination: String? = null
        var transfers: Int? = null
        var vias: List<String>? = null
        var duration: String? = null
        var durationAccessibility: String? = null
        var departureTime: String? = null
        var departureDate: String? = null
        var destinationTime: String? = null
        var destinationDate: String? = null
        var departureTrack: String? = null
        var departureTrackLabelAccessibility: String? = null
        var departureTrackLabel: String? = null
        var realtimeInfo: RealtimeInfoConnectionDto? = null
        var occupancyFirst: String? = null
        var occupancySecond: String? = null
        var transportDescription: TransportDescriptionDto? = null
        var serviceAttributes: List<String>? = null
        var connectionId: String? = null
        var surchargeObligation: Boolean? = null
        var offersUrl: String? = null
        var dayDifference: String? = null
        var dayDifferenceAccessibility: String? = null
        var reconstructionContext: String? = null
        var ticketingInfo: TicketingInfoDto? = null
        var legendBfrItems: List<AccessibilityLegendItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys (-1) must have both the name and the value consumed, or the
                    // reader would be left positioned on the unread value.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // This is the pattern for properties that have a default: reject an explicit
                    // null, then clear the property's bit. For index 0, 0xfffffffe clears bit 0,
                    // so -1 becomes 0xfffffffe.
                    legendOccupancyItems = legendItemsAdapter.fromJson(reader)
                    if (legendOccupancyItems == null) {
                        throw Util.unexpectedNull("legendOccupancyItems", "legendOccupancyItems", reader)
                    }
                    _flag0 = _flag0 and 0xfffffffe.toInt()
                }
                1 -> {
                    legendItems = legendItemsAdapter.fromJson(reader)
                    if (legendItems == null) {
                        throw Util.unexpectedNull("legendItems", "legendItems", reader)
                    }
                    _flag0 = _flag0 and 0xfffffffd.toInt()
                }
                2 -> {
                    daysOfOperation = daysOfOperationAdapter.fromJson(reader)
                    if (daysOfOperation == null) {
                        throw Util.unexpectedNull("daysOfOperation", "verkehrstage", reader)
                    }
                    _flag0 = _flag0 and 0xfffffffb.toInt()
                }
                // priceInfo has no null check and no flag bit, so a missing key and a JSON null
                // both end up as null.
                3 -> priceInfo = priceInfoAdapter.fromJson(reader)
                4 -> {
                    connectionSections = connectionSectionsAdapter.fromJson(reader)
                    if (connectionSections == null) {
                        throw Util.unexpectedNull("connectionSections", "verbindungSections", reader)
                    }
                    _flag0 = _flag0 and 0xffffffef.toInt()
                }
                5 -> {
                    // Required properties without a default get no flag bit. Their absence is only
                    // caught when the elvis operators run during construction.
                    departure = stringAdapter.fromJson(reader)
                    if (departure == null) {
                        throw Util.unexpectedNull("departure", "abfahrt", reader)
                    }
                }
                6 -> {
                    destination = stringAdapter.fromJson(reader)
                    if (destination == null) {
                        throw Util.unexpectedNull("destination", "ankunft", reader)
                    }
                }
                7 -> {
                    transfers = intAdapter.fromJson(reader)
                    if (transfers == null) {
                        throw Util.unexpectedNull("transfers", "transfers", reader)
                    }
                }
                8 -> {
                    vias = stringListAdapter.fromJson(reader)
                    if (vias == null) {
                        throw Util.unexpectedNull("vias", "vias", reader)
                    }
                    // vias is constructor parameter 8, so 0xfffffeff clears bit 8.
                    _flag0 = _flag0 and 0xfffffeff.toInt()
                }
                // The nullable strings at indices 9, 10 and 15–28 are stored as read, with no
                // check and no flag.
                9 -> duration = nullableStringAdapter.fromJson(reader)
                10 -> durationAccessibility = nullableStringAdapter.fromJson(reader)
                11 -> {
                    departureTime = stringAdapter.fromJson(reader)
                    if (departureTime == null) {
                        throw Util.unexpectedNull("departureTime", "abfahrtTime", reader)
                    }
                }
                12 -> {
                    departureDate = stringAdapter.fromJson(reader)
                    if (departureDate == null) {
                        throw Util.unexpectedNull("departureDate", "abfahrtDate", reader)
                    }
                }
                13 -> {
                    destinationTime = stringAdapter.fromJson(reader)
                    if (destinationTime == null) {
                        throw Util.unexpectedNull("destinationTime", "ankunftTime", reader)
                    }
                }
                14 -> {
                    destinationDate = stringAdapter.fromJson(reader)
                    if (destinationDate == null) {
                        throw Util.unexpectedNull("destinationDate", "ankunftDate", reader)
                    }
                }
                15 -> departureTrack = nullableStringAdapter.fromJson(reader)
                16 -> departureTrackLabelAccessibility = nullableStringAdapter.fromJson(reader)
                17 -> departureTrackLabel = nullableStringAdapter.fromJson(reader)
                18 -> realtimeInfo = realtimeInfoAdapter.fromJson(reader)
                19 -> occupancyFirst = nullableStringAdapter.fromJson(reader)
                20 -> occupancySecond = nullableStringAdapter.fromJson(reader)
                // transportDescription is stored without a null check, so JSON null or a missing
                // key leaves it null.
                21 -> transportDescription = transportDescriptionAdapter.fromJson(reader)
                22 -> {
                    serviceAttributes = stringListAdapter.fromJson(reader)
                    if (serviceAttributes == null) {
                        throw Util.unexpectedNull("serviceAttributes", "serviceAttributes", reader)
                    }
                    // serviceAttributes is parameter 22, and 0xffbfffff clears bit 22.
                    _flag0 = _flag0 and 0xffbfffff.toInt()
                }
                23 -> connectionId = nullableStringAdapter.fromJson(reader)
                24 -> {
                    surchargeObligation = booleanAdapter.fromJson(reader)
                    if (surchargeObligation == null) {
                        throw Util.unexpectedNull("surchargeObligation", "zuschlagspflicht", reader)
                    }
                }
                25 -> offersUrl = nullableStringAdapter.fromJson(reader)
                26 -> dayDifference = nullableStringAdapter.fromJson(reader)
                27 -> dayDifferenceAccessibility = nullableStringAdapter.fromJson(reader)
                28 -> reconstructionContext = nullableStringAdapter.fromJson(reader)
                29 -> ticketingInfo = ticketingInfoAdapter.fromJson(reader)
                30 -> {
                    legendBfrItems = accessibilityLegendItemsAdapter.fromJson(reader)
                    if (legendBfrItems == null) {
                        throw Util.unexpectedNull("legendBfrItems", "legendBfrItems", reader)
                    }
                    // legendBfrItems is parameter 30, and 0xbfffffff clears bit 30, the last
                    // defaulted property.
                    _flag0 = _flag0 and 0xbfffffff.toInt()
                }
            }
        }
        // endObject must follow the loop so the reader is left after the closing brace before
        // construction can throw.
        reader.endObject()
        // Every property with a default value was present, so the primary constructor can be used
        if (_flag0 == 0xbfbffee8.toInt()) {
            // The as casts here cannot fail, because the mask check proves each defaulted list was
            // assigned a non-null value. Required values still go through elvis operators, and
            // these throw missingProperty if absent.
            return ConnectionDto(
                    legendOccupancyItems = legendOccupancyItems as List<LegendItemDto>,
                    legendItems = legendItems as List<LegendItemDto>,
                    daysOfOperation = daysOfOperation as List<DaysOfOperationDto>,
                    priceInfo = priceInfo,
                    connectionSections = connectionSections as List<ConnectionSectionDto>,
                    departure = departure ?: throw Util.missingProperty("departure", "abfahrt",
                        reader),
                    destination = destination ?: throw Util.missingProperty("destination",
                        "ankunft", reader),
                    transfers = transfers ?: throw Util.missingProperty("transfers", "transfers",
                        reader),
                    vias = vias as List<String>,
                    duration = duration,
                    durationAccessibility = durationAccessibility,
                    departureTime = departureTime ?: throw Util.missingProperty("departureTime",
                        "abfahrtTime", reader),
                    departureDate = departureDate ?: throw Util.missingProperty("departureDate",
                        "abfahrtDate", reader),
                    destinationTime = destinationTime ?: throw Util.missingProperty("destinationTime",
                        "ankunftTime", reader),
                    destinationDate = destinationDate ?: throw Util.missingProperty("destinationDate",
                        "ankunftDate", reader),
                    departureTrack = departureTrack,
                    departureTrackLabelAccessibility = departureTrackLabelAccessibility,
                    departureTrackLabel = departureTrackLabel,
                    realtimeInfo = realtimeInfo,
                    occupancyFirst = occupancyFirst,
                    occupancySecond = occupancySecond,
                    transportDescription = transportDescription,
                    serviceAttributes = serviceAttributes as List<String>,
                    connectionId = connectionId,
                    surchargeObligation = surchargeObligation ?: throw
                            Util.missingProperty("surchargeObligation", "zuschlagspflicht", reader),
                    offersUrl = offersUrl,
                    dayDifference = dayDifference,
                    dayDifferenceAccessibility = dayDifferenceAccessibility,
                    reconstructionContext = reconstructionContext,
                    ticketingInfo = ticketingInfo,
                    legendBfrItems = legendBfrItems as List<AccessibilityLegendItemDto>
            )
        } else {
            @Suppress("UNCHECKED_CAST")
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // This is the constructor Kotlin provides for default arguments. It takes the 31
                // property types in declaration order, then an Int mask whose set bits select
                // defaults, then a marker argument. The type list has to stay in step with the
                // ConnectionDto constructor, or the lookup fails at runtime.
                localConstructor = ConnectionDto::class.java.getDeclaredConstructor(List::class.java,
                        List::class.java, List::class.java, ConnectionPriceInfoDto::class.java,
                        List::class.java, String::class.java, String::class.java, Int::class.java,
                        List::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java,
                        RealtimeInfoConnectionDto::class.java, String::class.java, String::class.java,
                        TransportDescriptionDto::class.java, List::class.java, String::class.java,
                        Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                        String::class.java, String::class.java, TicketingInfoDto::class.java,
                        List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                // Storing the constructor lets later calls that take this branch skip the
                // reflective lookup.
                constructorRef = localConstructor
            }
            // Absent defaulted properties are passed as null with their bits still set in _flag0,
            // so the constructor replaces them with defaults. The trailing null fills the marker
            // slot. Required values are still checked here with missingProperty.
            return localConstructor.newInstance(
                    legendOccupancyItems,
                    legendItems,
                    daysOfOperation,
                    priceInfo,
                    connectionSections,
                    departure ?: throw Util.missingProperty("departure", "abfahrt", reader),
                    destination ?: throw Util.missingProperty("destination", "ankunft", reader),
                    transfers ?: throw Util.missingProperty("transfers", "transfers", reader),
                    vias,
                    duration,
                    durationAccessibility,
                    departureTime ?: throw Util.missingProperty("departureTime", "abfahrtTime", reader),
                    departureDate ?: throw Util.missingProperty("departureDate", "abfahrtDate", reader),
                    destinationTime ?: throw Util.missingProperty("destinationTime", "ankunftTime",
                        reader),
                    destinationDate ?: throw Util.missingProperty("destinationDate", "ankunftDate",
                        reader),
                    departureTrack,
                    departureTrackLabelAccessibility,
                    departureTrackLabel,
                    realtimeInfo,
                    occupancyFirst,
                    occupancySecond,
                    transportDescription,
                    serviceAttributes,
                    connectionId,
                    surchargeObligation ?: throw Util.missingProperty("surchargeObligation",
                        "zuschlagspflicht", reader),
                    offersUrl,
                    dayDifference,
                    dayDifferenceAccessibility,
                    reconstructionContext,
                    ticketingInfo,
                    legendBfrItems,
                    _flag0,
                    null
            )
        }
    }

    /**
     * Every property is written under its wire key, in the same order as the options table. Null
     * values from the nullable adapters are passed to the writer. Whether their names then appear
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: ConnectionDto?) {
        // Null at the top level is refused here. Callers that need to write null must use this
        // adapter's nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("legendOccupancyItems")
        legendItemsAdapter.toJson(writer, value.legendOccupancyItems)
        writer.name("legendItems")
        legendItemsAdapter.toJson(writer, value.legendItems)
        writer.name("verkehrstage")
        daysOfOperationAdapter.toJson(writer, value.daysOfOperation)
        writer.name("priceInfo")
        priceInfoAdapter.toJson(writer, value.priceInfo)
        writer.name("verbindungSections")
        connectionSectionsAdapter.toJson(writer, value.connectionSections)
        writer.name("abfahrt")
        stringAdapter.toJson(writer, value.departure)
        writer.name("ankunft")
        stringAdapter.toJson(writer, value.destination)
        writer.name("transfers")
        intAdapter.toJson(writer, value.transfers)
        writer.name("vias")
        stringListAdapter.toJson(writer, value.vias)
        writer.name("duration")
        nullableStringAdapter.toJson(writer, value.duration)
        writer.name("durationAccessibility")
        nullableStringAdapter.toJson(writer, value.durationAccessibility)
        writer.name("abfahrtTime")
        stringAdapter.toJson(writer, value.departureTime)
        writer.name("abfahrtDate")
        stringAdapter.toJson(writer, value.departureDate)
        writer.name("ankunftTime")
        stringAdapter.toJson(writer, value.destinationTime)
        writer.name("ankunftDate")
        stringAdapter.toJson(writer, value.destinationDate)
        writer.name("abfahrtGleis")
        nullableStringAdapter.toJson(writer, value.departureTrack)
        writer.name("departureTrackLabelAccessibility")
        nullableStringAdapter.toJson(writer, value.departureTrackLabelAccessibility)
        writer.name("departureTrackLabel")
        nullableStringAdapter.toJson(writer, value.departureTrackLabel)
        writer.name("realtimeInfo")
        realtimeInfoAdapter.toJson(writer, value.realtimeInfo)
        writer.name("belegungErste")
        nullableStringAdapter.toJson(writer, value.occupancyFirst)
        writer.name("belegungZweite")
        nullableStringAdapter.toJson(writer, value.occupancySecond)
        writer.name("transportBezeichnung")
        transportDescriptionAdapter.toJson(writer, value.transportDescription)
        writer.name("serviceAttributes")
        stringListAdapter.toJson(writer, value.serviceAttributes)
        writer.name("verbindungId")
        nullableStringAdapter.toJson(writer, value.connectionId)
        writer.name("zuschlagspflicht")
        // surchargeObligation is written as a JSON boolean under zuschlagspflicht, the same key
        // fromJson reads it from.
        booleanAdapter.toJson(writer, value.surchargeObligation)
        writer.name("angeboteUrl")
        nullableStringAdapter.toJson(writer, value.offersUrl)
        writer.name("dayDifference")
        nullableStringAdapter.toJson(writer, value.dayDifference)
        writer.name("dayDifferenceAccessibility")
        nullableStringAdapter.toJson(writer, value.dayDifferenceAccessibility)
        writer.name("reconstructionContext")
        nullableStringAdapter.toJson(writer, value.reconstructionContext)
        writer.name("ticketingInfo")
        ticketingInfoAdapter.toJson(writer, value.ticketingInfo)
        writer.name("legendBfrItems")
        // legendBfrItems is always written, even when it holds its default value, so a
        // read-then-write round trip emits every defaulted list.
        accessibilityLegendItemsAdapter.toJson(writer, value.legendBfrItems)
        writer.endObject()
    }

    /**
     * The initial capacity 35 is the exact length of the result: "GeneratedJsonAdapter(" has 21
     * characters, "ConnectionDto" has 13 and ")" has 1.
     */
    override fun toString(): String {
        return StringBuilder(35).append("GeneratedJsonAdapter(").append("ConnectionDto").append(')').toString()
    }
}
