/*
 * Converts DepartureDto to and from a JSON object whose keys differ from the Kotlin property
 * names, for example vonHaltestelle for departureStation and gleis for platform. Reading walks the
 * object key by key and matches each name by index against a fixed options table. It passes each
 * value to a nested adapter obtained once from Moshi at construction. Values collect in local
 * nullable variables, and the DTO is built only after the whole object is consumed, so absent
 * required keys fail at the end while explicit nulls fail as soon as they are read. Writing emits
 * the keys in the same fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class DepartureDtoJsonAdapter(moshi: Moshi) : JsonAdapter<DepartureDto>() {
    /**
     * Key order is the contract with fromJson: selectName returns the position in this list, so
     * inserting or reordering a key without renumbering the when branches would route values into
     * the wrong variables.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "vonHaltestelle",
        "abfahrtDatum",
        "abfahrt",
        "abfahrtAktuellDatum",
        "abfahrtAktuell",
        "richtung",
        "gleis",
        "platformChange",
        "cancellation",
        "delayed",
        "transportNewStops",
        "transportPassageStops",
        "hasAlternativeStop",
        "zugformation",
        "zuglauf",
        "alternativeStop"
    )

    /**
     * Nested adapters are looked up once per adapter instance rather than on every call, and each
     * is shared by every property of its type.
     */
    private val placeDtoAdapter: JsonAdapter<PlaceDto> = moshi.adapter(
        PlaceDto::class.java,
        setOf(),
        "departureStation"
    )
    /**
     * Shared by all five String properties; rejecting a JSON null for any of them is done by the
     * caller through unexpectedNull.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        setOf(),
        "expectedDepartureDate"
    )
    /**
     * Serves seven Boolean properties, including both hasAlternativeStop and alternativeStop,
     * which are read from separate keys.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        setOf(),
        "isPlatformChange"
    )
    /**
     * Unlike most other properties, the value from this adapter and the journeyInformation adapter
     * is stored even when null.
     */
    private val trainFormationDtoAdapter: JsonAdapter<TrainFormationDto> = moshi.adapter(
        TrainFormationDto::class.java,
        setOf(),
        "trainFormation"
    )
    private val journeyInformationDtoAdapter: JsonAdapter<JourneyInformationDto> = moshi.adapter(
        JourneyInformationDto::class.java,
        setOf(),
        "journeyInformation"
    )

    override fun toString(): String = "GeneratedJsonAdapter(${"DepartureDto"})"

    /**
     * The reader must be positioned at a JSON object, since beginObject fails otherwise. If a key
     * appears twice, the later value overwrites the earlier one because each branch simply
     * reassigns its variable.
     */
    override fun fromJson(reader: JsonReader): DepartureDto {
        reader.beginObject()
        // Null here means the key has not been seen yet; the final constructor call relies on this
        // to detect absent keys.
        var departureStation: PlaceDto? = null
        var expectedDepartureDate: String? = null
        var expectedDepartureTime: String? = null
        var actualDepartureDate: String? = null
        var actualDepartureTime: String? = null
        var direction: String? = null
        var platform: String? = null
        var isPlatformChange: Boolean? = null
        var isCancellation: Boolean? = null
        var isDelayed: Boolean? = null
        var hasTransportNewStops: Boolean? = null
        var hasTransportPassageStops: Boolean? = null
        var hasAlternativeStop: Boolean? = null
        var trainFormation: TrainFormationDto? = null
        var journeyInformation: JourneyInformationDto? = null
        var alternativeStop: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A present key holding JSON null fails immediately with both the property
                    // name and the JSON key, e.g. vonHaltestelle: null throws before any later
                    // keys are read.
                    departureStation =
                        placeDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "departureStation",
                            "vonHaltestelle",
                            reader
                        )
                }

                1 -> {
                    expectedDepartureDate =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expectedDepartureDate",
                            "abfahrtDatum",
                            reader
                        )
                }

                2 -> {
                    expectedDepartureTime =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "expectedDepartureTime",
                            "abfahrt",
                            reader
                        )
                }

                3 -> {
                    actualDepartureDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "actualDepartureDate",
                            "abfahrtAktuellDatum",
                            reader
                        )
                }

                4 -> {
                    actualDepartureTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "actualDepartureTime",
                        "abfahrtAktuell",
                        reader
                    )
                }

                5 -> {
                    direction = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "direction",
                        "richtung",
                        reader
                    )
                }

                6 -> {
                    platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "platform",
                        "gleis",
                        reader
                    )
                }

                7 -> {
                    isPlatformChange =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "isPlatformChange",
                            "platformChange",
                            reader
                        )
                }

                8 -> {
                    isCancellation = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isCancellation",
                        "cancellation",
                        reader
                    )
                }

                9 -> {
                    isDelayed = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isDelayed",
                        "delayed",
                        reader
                    )
                }

                10 -> {
                    hasTransportNewStops =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasTransportNewStops", "transportNewStops", reader
                        )
                }

                11 -> {
                    hasTransportPassageStops =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasTransportPassageStops", "transportPassageStops",
                            reader
                        )
                }

                12 -> {
                    hasAlternativeStop =
                        booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "hasAlternativeStop",
                            "hasAlternativeStop",
                            reader
                        )
                }

                // trainFormation and journeyInformation accept both a JSON null and an absent key,
                // and either case leaves the DTO property null with no exception.
                13 -> {
                    trainFormation = trainFormationDtoAdapter.fromJson(reader)
                }

                14 -> {
                    journeyInformation = journeyInformationDtoAdapter.fromJson(reader)
                }

                // Distinct from index 12: alternativeStop is a second required Boolean, and both
                // keys must be present for construction to succeed.
                15 -> {
                    alternativeStop = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "alternativeStop",
                        "alternativeStop",
                        reader
                    )
                }

                -1 -> {
                    // selectName returns -1 for an unknown key such as extra and leaves that name
                    // unconsumed, so skipName must run before skipValue discards the whole value,
                    // nested objects included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace; missing keys are checked only after this, so an incomplete
        // object is read fully before it fails.
        reader.endObject()

        // Each required local is unwrapped or throws missingProperty for the first absent one in
        // argument order, e.g. an object lacking both gleis and delayed reports platform.
        return DepartureDto(
            departureStation = departureStation
                ?: throw Util.missingProperty("departureStation", "vonHaltestelle", reader),
            expectedDepartureDate = expectedDepartureDate
                ?: throw Util.missingProperty("expectedDepartureDate", "abfahrtDatum", reader),
            expectedDepartureTime = expectedDepartureTime
                ?: throw Util.missingProperty("expectedDepartureTime", "abfahrt", reader),
            actualDepartureDate = actualDepartureDate
                ?: throw Util.missingProperty("actualDepartureDate", "abfahrtAktuellDatum", reader),
            actualDepartureTime = actualDepartureTime
                ?: throw Util.missingProperty("actualDepartureTime", "abfahrtAktuell", reader),
            direction = direction ?: throw Util.missingProperty("direction", "richtung", reader),
            platform = platform ?: throw Util.missingProperty("platform", "gleis", reader),
            isPlatformChange = isPlatformChange
                ?: throw Util.missingProperty("isPlatformChange", "platformChange", reader),
            isCancellation = isCancellation
                ?: throw Util.missingProperty("isCancellation", "cancellation", reader),
            isDelayed = isDelayed ?: throw Util.missingProperty("isDelayed", "delayed", reader),
            hasTransportNewStops = hasTransportNewStops ?: throw Util.missingProperty(
                "hasTransportNewStops", "transportNewStops", reader
            ),
            hasTransportPassageStops = hasTransportPassageStops ?: throw Util.missingProperty(
                "hasTransportPassageStops", "transportPassageStops", reader
            ),
            hasAlternativeStop = hasAlternativeStop
                ?: throw Util.missingProperty("hasAlternativeStop", "hasAlternativeStop", reader),
            trainFormation = trainFormation,
            journeyInformation = journeyInformation,
            alternativeStop = alternativeStop
                ?: throw Util.missingProperty("alternativeStop", "alternativeStop", reader)
        )
    }

    /**
     * Rejects a null DepartureDto outright, so callers that need to write null must wrap this
     * adapter with nullSafe. All sixteen key names are always written, in the same order as the
     * options table.
     */
    override fun toJson(writer: JsonWriter, value: DepartureDto?) {
        var value1 = value
        if (value1 == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vonHaltestelle")
        placeDtoAdapter.toJson(writer, value1.departureStation)
        writer.name("abfahrtDatum")
        stringAdapter.toJson(writer, value1.expectedDepartureDate)
        writer.name("abfahrt")
        stringAdapter.toJson(writer, value1.expectedDepartureTime)
        writer.name("abfahrtAktuellDatum")
        stringAdapter.toJson(writer, value1.actualDepartureDate)
        writer.name("abfahrtAktuell")
        stringAdapter.toJson(writer, value1.actualDepartureTime)
        writer.name("richtung")
        stringAdapter.toJson(writer, value1.direction)
        writer.name("gleis")
        stringAdapter.toJson(writer, value1.platform)
        writer.name("platformChange")
        booleanAdapter.toJson(writer, value1.isPlatformChange)
        writer.name("cancellation")
        booleanAdapter.toJson(writer, value1.isCancellation)
        writer.name("delayed")
        booleanAdapter.toJson(writer, value1.isDelayed)
        writer.name("transportNewStops")
        booleanAdapter.toJson(writer, value1.hasTransportNewStops)
        writer.name("transportPassageStops")
        booleanAdapter.toJson(writer, value1.hasTransportPassageStops)
        writer.name("hasAlternativeStop")
        booleanAdapter.toJson(writer, value1.hasAlternativeStop)
        writer.name("zugformation")
        // trainFormation and journeyInformation may be null here, and how null is written depends
        // on the adapter Moshi supplied for their types.
        trainFormationDtoAdapter.toJson(writer, value1.trainFormation)
        writer.name("zuglauf")
        journeyInformationDtoAdapter.toJson(writer, value1.journeyInformation)
        writer.name("alternativeStop")
        booleanAdapter.toJson(writer, value1.alternativeStop)
        writer.endObject()
    }
}
