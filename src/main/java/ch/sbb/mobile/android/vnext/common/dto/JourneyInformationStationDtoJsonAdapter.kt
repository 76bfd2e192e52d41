/*
 * Converts JourneyInformationStationDto to and from a JSON object whose keys are listed in
 * options, handing each value to a per-type adapter obtained from the Moshi instance. fromJson
 * reads keys in any order into local variables and skips unknown ones. It then builds the object
 * through the primary constructor, or through a reflectively found defaults constructor cached in
 * constructorRef when isVirtual or serviceAttributes was absent. toJson writes all twelve keys in
 * a fixed order. haltestelleName and partialZuglauf are required, isVirtual and serviceAttributes
 * may be absent but not null, and the other keys accept null or absence.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import station.StationSectionPosition

/**
 * JSON adapter for JourneyInformationStationDto
 */
class JourneyInformationStationDtoJsonAdapter(moshi: Moshi) :
    JsonAdapter<JourneyInformationStationDto>() {

    /**
     * The index of each name is what selectName returns and what the when branches in fromJson
     * match, so reordering this list means renumbering those branches and the mask bits.
     */
    private val options = JsonReader.Options.of(
        "haltestelleName", "abfahrtTime", "ankunftTime", "gleis",
        "trackLabelAccessibility", "trackLabel", "belegungErste",
        "belegungZweite", "realtimeInfo", "isVirtual", "partialZuglauf", "serviceAttributes"
    )

    /**
     * Both string adapters are plain String adapters; the non-null rule for haltestelleName is
     * enforced in fromJson, not by the adapter.
     */
    private val stationNameAdapter = moshi.adapter<String>(String::class.java, emptySet(), "stationName")
    private val nullableStringAdapter = moshi.adapter<String>(String::class.java, emptySet(), "departureTime")
    private val realtimeInfoAdapter = moshi.adapter<RealtimeInfoStationDto>(
        RealtimeInfoStationDto::class.java, emptySet(), "realtimeInfo"
    )
    private val booleanAdapter = moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "isVirtual")
    private val stationPositionAdapter = moshi.adapter<StationSectionPosition>(
        StationSectionPosition::class.java, emptySet(), "stationPosition"
    )
    private val serviceAttributesAdapter = moshi.adapter<List<String>>(
        Types.newParameterizedType(List::class.java, String::class.java),
        emptySet(),
        "serviceAttributes"
    )

    override fun toString(): String {
        return StringBuilder(50)
            .append("GeneratedJsonAdapter(")
            .append("JourneyInformationStationDto")
            .append(')').toString()
    }

    /**
     * Holds the defaults constructor after its first reflective lookup; it is volatile so a value
     * stored by one thread is visible to others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<JourneyInformationStationDto>? = null

    override fun fromJson(reader: JsonReader): JourneyInformationStationDto {
        // Starts with all 32 bits set; a bit is cleared when the parameter at that position is
        // read, and only bit 9 (isVirtual) and bit 11 (serviceAttributes) are ever cleared.
        var mask = -1
        var stationName: String? = null
        var departureTime: String? = null
        var arrivalTime: String? = null
        var track: String? = null
        var trackLabelAccessibility: String? = null
        var trackLabel: String? = null
        var occupancyErste: String? = null
        var occupancyZweite: String? = null
        var realtimeInfo: RealtimeInfoStationDto? = null
        // Placeholder false; if the key is absent, bit 9 stays set and the defaults constructor
        // substitutes the declared default instead of this value.
        var isVirtual = false

        var partialZuglauf: StationSectionPosition? = null
        var serviceAttributes: List<String>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null here fails at once with unexpectedNull, while an absent key is
                    // caught later by missingProperty when the object is built.
                    stationName = stationNameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationName", "haltestelleName", reader)
                }
                1 -> {
                    departureTime = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    arrivalTime = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    track = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    trackLabelAccessibility = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    trackLabel = nullableStringAdapter.fromJson(reader)
                }
                6 -> {
                    occupancyErste = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    occupancyZweite = nullableStringAdapter.fromJson(reader)
                }
                8 -> {
                    realtimeInfo = realtimeInfoAdapter.fromJson(reader)
                }
                9 -> {
                    isVirtual = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVirtual", "isVirtual", reader)
                    mask = mask and 512.inv()
                }
                10 -> {
                    // Same rule as haltestelleName: an explicit null fails here, an absent key
                    // fails at construction.
                    partialZuglauf = stationPositionAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stationPosition", "partialZuglauf", reader)
                }
                11 -> {
                    serviceAttributes = serviceAttributesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serviceAttributes", "serviceAttributes", reader)
                    mask = mask and 2048.inv()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffff5ff is -1 with bits 9 (512) and 11 (2048) cleared, meaning both defaultable keys
        // were present. Example: JSON with isVirtual but no serviceAttributes leaves mask
        // 0xfffffdff, which fails this test, so construction takes the reflective path and
        // serviceAttributes gets its default.
        if (mask == 0xfffff5ff.toInt()) {
            return JourneyInformationStationDto(
                stationName ?: throw Util.missingProperty("stationName", "haltestelleName", reader),
                departureTime,
                arrivalTime,
                track,
                trackLabelAccessibility,
                trackLabel,
                occupancyErste,
                occupancyZweite,
                realtimeInfo,
                isVirtual,
                partialZuglauf ?: throw Util.missingProperty("stationPosition", "partialZuglauf", reader),
                serviceAttributes as List<String>
            )
        } else {
            // The parameter types list the twelve properties followed by the int mask and the
            // marker, the signature of the Kotlin constructor that applies defaults for parameters
            // whose mask bit is set.
            val localConstructor: Constructor<JourneyInformationStationDto> = this.constructorRef ?: JourneyInformationStationDto::class.java.getDeclaredConstructor(
                *arrayOf<Class<*>>(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    RealtimeInfoStationDto::class.java,
                    Boolean::class.javaPrimitiveType!!,
                    StationSectionPosition::class.java,
                    MutableList::class.java,
                    Int::class.javaPrimitiveType!!,
                    Util.DEFAULT_CONSTRUCTOR_MARKER!!
                )
            ).apply {
                this@JourneyInformationStationDtoJsonAdapter.constructorRef = this
            }
            // The trailing null fills the marker parameter; the required fields are still checked
            // here, so a missing haltestelleName fails on this path too.
            val result = localConstructor.newInstance(
                stationName ?: throw Util.missingProperty("stationName", "haltestelleName", reader),
                departureTime,
                arrivalTime,
                track,
                trackLabelAccessibility,
                trackLabel,
                occupancyErste,
                occupancyZweite,
                realtimeInfo,
                isVirtual,
                partialZuglauf ?: throw Util.missingProperty("stationPosition", "partialZuglauf", reader),
                serviceAttributes,
                mask,
                null
            )
            return result
        }
    }

    /**
     * Writes every property under the key fromJson reads it from, passing null values to the
     * adapters rather than skipping them here.
     */
    override fun toJson(writer: JsonWriter, value_: JourneyInformationStationDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("haltestelleName")
        stationNameAdapter.toJson(writer, value_.stationName)
        writer.name("abfahrtTime")
        nullableStringAdapter.toJson(writer, value_.departureTime)
        writer.name("ankunftTime")
        nullableStringAdapter.toJson(writer, value_.arrivalTime)
        writer.name("gleis")
        nullableStringAdapter.toJson(writer, value_.track)
        writer.name("trackLabelAccessibility")
        nullableStringAdapter.toJson(writer, value_.trackLabelAccessibility)
        writer.name("trackLabel")
        nullableStringAdapter.toJson(writer, value_.trackLabel)
        writer.name("belegungErste")
        nullableStringAdapter.toJson(writer, value_.occupancyFirst)
        writer.name("belegungZweite")
        nullableStringAdapter.toJson(writer, value_.occupancySecond)
        writer.name("realtimeInfo")
        realtimeInfoAdapter.toJson(writer, value_.realtimeInfo)
        writer.name("isVirtual")
        booleanAdapter.toJson(writer, value_.isVirtual)
        writer.name("partialZuglauf")
        stationPositionAdapter.toJson(writer, value_.stationPosition)
        writer.name("serviceAttributes")
        serviceAttributesAdapter.toJson(writer, value_.serviceAttributes)
        writer.endObject()
    }
}
