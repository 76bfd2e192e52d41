/*
 * Converts RealtimeInfoStationDto to and from a JSON object whose keys differ from the Kotlin
 * property names. It uses one String adapter and one Boolean adapter, both taken from the Moshi
 * instance. fromJson matches each key to an index in options and stores the value in a local. It
 * also records in mask which Boolean slots were present. It then calls either the primary
 * constructor or, if any of those slots were missing, a default-mask constructor that it finds by
 * reflection and caches in constructorRef. toJson writes every property back under the same keys,
 * in the same order as options.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.unexpectedNull
import java.lang.reflect.Constructor

class RealtimeInfoStationDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RealtimeInfoStationDto>() {
    /**
     * The position of each key here is the index that selectName returns in fromJson. If you
     * reorder or insert keys, the when branches and the mask bits must change to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("abfahrtIstZeit",
            "abfahrtIstDatum", "ankunftIstZeit", "ankunftIstDatum", "abfahrtDelay",
            "abfahrtDelayAccessibility", "ankunftDelay", "ankunftDelayAccessibility",
            "platformChange", "delayed", "transportNewStops", "transportPassageStops",
            "alternativeStop", "hasAlternativeStop", "cancellation", "cancellationMsg",
            "cancellationMsgAccessibility", "isUndefinedDelay")

    /**
     * This one adapter serves all ten nullable String fields. A JSON null comes back as null and
     * is stored as it is.
     */
    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "departureActualTime")

    /**
     * Used for the eight Boolean fields. fromJson turns a null result into an error, because the
     * constructor takes non-null Booleans.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "platformChange")

    @Volatile
    private var constructorRef: Constructor<RealtimeInfoStationDto>? = null

    override fun fromJson(reader: JsonReader): RealtimeInfoStationDto {
        // Locals start as null or false. The false values are only placeholders: a Boolean missing
        // from the JSON keeps its mask bit set, and the constructor then uses the property's
        // default instead.
        var departureActualTime: String? = null
        var departureActualDate: String? = null
        var arrivalActualTime: String? = null
        var arrivalActualDate: String? = null
        var departureDelay: String? = null
        var departureDelayAccessibility: String? = null
        var arrivalDelay: String? = null
        var arrivalDelayAccessibility: String? = null
        var platformChange: Boolean? = false
        var delayed: Boolean? = false
        var transportNewStops: Boolean? = false
        var transportPassageStops: Boolean? = false
        var alternativeStop: Boolean? = false
        var hasAlternativeStop: Boolean? = false
        var cancellation: Boolean? = false
        var cancellationMsg: String? = null
        var cancellationMsgAccessibility: String? = null
        var isUndefinedDelay: Boolean? = false
        reader.beginObject()
        // All 32 bits start set. Each Boolean read clears the bit at its parameter index
        // (platformChange is parameter 8, so 0x100). String reads touch no bit.
        var mask = -1
        while (reader.hasNext()) {
            // If a key appears twice, it is read twice and the later value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is consumed together with its value, whatever its shape, so
                    // extra fields in the payload are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> departureActualTime = stringAdapter.fromJson(reader)
                1 -> departureActualDate = stringAdapter.fromJson(reader)
                2 -> arrivalActualTime = stringAdapter.fromJson(reader)
                3 -> arrivalActualDate = stringAdapter.fromJson(reader)
                4 -> departureDelay = stringAdapter.fromJson(reader)
                5 -> departureDelayAccessibility = stringAdapter.fromJson(reader)
                6 -> arrivalDelay = stringAdapter.fromJson(reader)
                7 -> arrivalDelayAccessibility = stringAdapter.fromJson(reader)
                8 -> {
                    platformChange = booleanAdapter.fromJson(reader)
                    if (platformChange == null) {
                        // A JSON null for a non-nullable flag throws a JsonDataException naming
                        // the property and the reader's path. It is not replaced by a default.
                        throw unexpectedNull("platformChange", "platformChange", reader)
                    }
                    mask = mask and 0x100.inv()
                }
                9 -> {
                    delayed = booleanAdapter.fromJson(reader)
                    if (delayed == null) {
                        throw unexpectedNull("delayed", "delayed", reader)
                    }
                    mask = mask and 0x200.inv()
                }
                10 -> {
                    transportNewStops = booleanAdapter.fromJson(reader)
                    if (transportNewStops == null) {
                        throw unexpectedNull("transportNewStops", "transportNewStops", reader)
                    }
                    mask = mask and 0x400.inv()
                }
                11 -> {
                    transportPassageStops = booleanAdapter.fromJson(reader)
                    if (transportPassageStops == null) {
                        throw unexpectedNull("transportPassageStops", "transportPassageStops",
                                reader)
                    }
                    mask = mask and 0x800.inv()
                }
                12 -> {
                    alternativeStop = booleanAdapter.fromJson(reader)
                    if (alternativeStop == null) {
                        throw unexpectedNull("alternativeStop", "alternativeStop", reader)
                    }
                    mask = mask and 0x1000.inv()
                }
                13 -> {
                    hasAlternativeStop = booleanAdapter.fromJson(reader)
                    if (hasAlternativeStop == null) {
                        throw unexpectedNull("hasAlternativeStop", "hasAlternativeStop", reader)
                    }
                    mask = mask and 0x2000.inv()
                }
                14 -> {
                    cancellation = booleanAdapter.fromJson(reader)
                    if (cancellation == null) {
                        throw unexpectedNull("cancellation", "cancellation", reader)
                    }
                    mask = mask and 0x4000.inv()
                }
                15 -> cancellationMsg = stringAdapter.fromJson(reader)
                16 -> cancellationMsgAccessibility = stringAdapter.fromJson(reader)
                17 -> {
                    isUndefinedDelay = booleanAdapter.fromJson(reader)
                    if (isUndefinedDelay == null) {
                        throw unexpectedNull("isUndefinedDelay", "isUndefinedDelay", reader)
                    }
                    mask = mask and 0x20000.inv()
                }
            }
        }
        reader.endObject()
        // Every property with a default value was read, so the primary constructor can be used
        if (mask == -163585) {
            // The constant is -1 with bits 8 to 14 and bit 17 cleared. Those bits sum to 0x7F00 +
            // 0x20000 = 163584, and -1 - 163584 = -163585. So equality means all eight Booleans
            // were present and no default is needed.
            return RealtimeInfoStationDto(
                    departureActualTime,
                    departureActualDate,
                    arrivalActualTime,
                    arrivalActualDate,
                    departureDelay,
                    departureDelayAccessibility,
                    arrivalDelay,
                    arrivalDelayAccessibility,
                    platformChange!!,
                    delayed!!,
                    transportNewStops!!,
                    transportPassageStops!!,
                    alternativeStop!!,
                    hasAlternativeStop!!,
                    cancellation!!,
                    cancellationMsg,
                    cancellationMsgAccessibility,
                    isUndefinedDelay!!	)
        }
        // The parameter types must list the 18 properties in declaration order, then the Int mask,
        // then the DefaultConstructorMarker. Any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<RealtimeInfoStationDto> =
                constructorRef ?: RealtimeInfoStationDto::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, Boolean::class.java, String::class.java, String::class.java, Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    constructorRef = it
                }
        // Absent Booleans are passed as their false placeholders, but their still-set mask bits
        // make the constructor ignore them. The trailing null fills the marker parameter.
        return localConstructor.newInstance(
                departureActualTime,
                departureActualDate,
                arrivalActualTime,
                arrivalActualDate,
                departureDelay,
                departureDelayAccessibility,
                arrivalDelay,
                arrivalDelayAccessibility,
                platformChange,
                delayed,
                transportNewStops,
                transportPassageStops,
                alternativeStop,
                hasAlternativeStop,
                cancellation,
                cancellationMsg,
                cancellationMsgAccessibility,
                isUndefinedDelay,
                					mask,
				null
        )
    }

    override fun toJson(writer: JsonWriter, value: RealtimeInfoStationDto?) {
        // Null is rejected here; a caller that needs to write null must wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written, including those whose String value is null, in the same order as
        // options. How a null is emitted depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("abfahrtIstZeit")
        stringAdapter.toJson(writer, value.departureActualTime)
        writer.name("abfahrtIstDatum")
        stringAdapter.toJson(writer, value.departureActualDate)
        writer.name("ankunftIstZeit")
        stringAdapter.toJson(writer, value.arrivalActualTime)
        writer.name("ankunftIstDatum")
        stringAdapter.toJson(writer, value.arrivalActualDate)
        writer.name("abfahrtDelay")
        stringAdapter.toJson(writer, value.departureDelay)
        writer.name("abfahrtDelayAccessibility")
        stringAdapter.toJson(writer, value.departureDelayAccessibility)
        writer.name("ankunftDelay")
        stringAdapter.toJson(writer, value.arrivalDelay)
        writer.name("ankunftDelayAccessibility")
        stringAdapter.toJson(writer, value.arrivalDelayAccessibility)
        writer.name("platformChange")
        booleanAdapter.toJson(writer, value.platformChange)
        writer.name("delayed")
        booleanAdapter.toJson(writer, value.delayed)
        writer.name("transportNewStops")
        booleanAdapter.toJson(writer, value.transportNewStops)
        writer.name("transportPassageStops")
        booleanAdapter.toJson(writer, value.transportPassageStops)
        writer.name("alternativeStop")
        booleanAdapter.toJson(writer, value.alternativeStop)
        writer.name("hasAlternativeStop")
        booleanAdapter.toJson(writer, value.hasAlternativeStop)
        writer.name("cancellation")
        booleanAdapter.toJson(writer, value.cancellation)
        writer.name("cancellationMsg")
        stringAdapter.toJson(writer, value.cancellationMsg)
        writer.name("cancellationMsgAccessibility")
        stringAdapter.toJson(writer, value.cancellationMsgAccessibility)
        writer.name("isUndefinedDelay")
        booleanAdapter.toJson(writer, value.isUndefinedDelay)
        writer.endObject()
    }

    override fun toString(): String {
        // 44 is the exact length of the result: 21 characters of prefix, 22 of class name and 1
        // closing parenthesis.
        return StringBuilder(44).append("GeneratedJsonAdapter(").append("RealtimeInfoStationDto").append(')').toString()
    }
}
