/*
 * Converts RealtimeInfoConnectionDto to and from a JSON object through Moshi, mapping
 * departureActualTime, departureActualDate, destinationActualTime and destinationActualDate to the
 * keys abfahrtIstZeit, abfahrtIstDatum, ankunftIstZeit and ankunftIstDatum. Four delegate adapters
 * are taken once from the Moshi instance. fromJson gathers values into locals and marks the
 * defaultable properties it sees in a bit mask, then calls either the primary constructor or a
 * reflected defaults constructor that is cached across calls. toJson writes every property back
 * under the same keys in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RealtimeInfoConnectionDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RealtimeInfoConnectionDto>() {
    /**
     * The order of keys here fixes the index selectName returns, so each key's position must match
     * its branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("icon",
            "detailMsg", "detailsMsgAccessibility", "cancellationMsg", "platformChange",
            "isAlternative", "abfahrtIstZeit", "abfahrtIstDatum", "ankunftIstZeit", "ankunftIstDatum")

    /**
     * The last argument of each moshi.adapter call is the property name Moshi puts in its error
     * message if the adapter lookup fails.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "icon")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "platformChange")

    private val booleanAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isAlternative")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "departureActualTime")

    @Volatile
    private var constructorRef: Constructor<RealtimeInfoConnectionDto>? = null

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("RealtimeInfoConnectionDto").append(')')
    }

    override fun fromJson(reader: JsonReader): RealtimeInfoConnectionDto {
        // Starts at false, but when the key is absent mask bit 5 stays set and the defaults
        // constructor uses the declared default instead of this value.
        var isAlternative: Boolean? = false
        // Each cleared bit marks a parameter that was read from JSON instead of taking its default
        var mask0 = -1
        var icon: String? = null
        var detailMsg: String? = null
        var detailsMsgAccessibility: String? = null
        var cancellationMsg: String? = null
        var platformChange: Boolean? = null
        var departureActualTime: String? = null
        var departureActualDate: String? = null
        var destinationActualTime: String? = null
        var destinationActualDate: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // For optional strings, an absent key and a JSON null both leave null, and no mask
                // bit is cleared for them.
                0 -> icon = nullableStringAdapter.fromJson(reader)
                1 -> detailMsg = nullableStringAdapter.fromJson(reader)
                2 -> detailsMsgAccessibility = nullableStringAdapter.fromJson(reader)
                3 -> cancellationMsg = nullableStringAdapter.fromJson(reader)
                4 -> {
                    platformChange = nullableBooleanAdapter.fromJson(reader)
                    // Clears bit 4 (value 16) even when the JSON value is null, so an explicit
                    // null replaces the default while an absent key keeps it.
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    isAlternative = booleanAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isAlternative", "isAlternative",
                                    reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                // For required strings, a JSON null throws unexpectedNull here, while a missing
                // key is only detected after endObject through missingProperty.
                6 -> departureActualTime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("departureActualTime",
                                "abfahrtIstZeit", reader)
                7 -> departureActualDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("departureActualDate",
                                "abfahrtIstDatum", reader)
                8 -> destinationActualTime = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("destinationActualTime",
                                "ankunftIstZeit", reader)
                9 -> destinationActualDate = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("destinationActualDate",
                                "ankunftIstDatum", reader)
                -1 -> {
                    // Unknown keys are dropped together with their whole value, nested objects
                    // included.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Compares against ~48, which is -49, so it is true only when both bits 4 and 5 were
        // cleared. Example: platformChange present but isAlternative absent gives -1 and ~16 =
        // -17, which fails the check and goes to the defaults constructor.
        if (mask0 == ((1 shl 4) or (1 shl 5)).inv()) {
            // All defaulted parameters were present, so the primary constructor can be used
            return RealtimeInfoConnectionDto(icon, detailMsg, detailsMsgAccessibility, cancellationMsg, platformChange,
                    isAlternative ?: false, departureActualTime ?:
                            throw Util.missingProperty("departureActualTime", "abfahrtIstZeit",
                                    reader), departureActualDate ?:
                            throw Util.missingProperty("departureActualDate", "abfahrtIstDatum",
                                    reader), destinationActualTime ?:
                            throw Util.missingProperty("destinationActualTime",
                                    "ankunftIstZeit", reader), destinationActualDate ?:
                            throw Util.missingProperty("destinationActualDate",
                                    "ankunftIstDatum", reader))
        }
        // Otherwise the synthetic defaults constructor fills in the missing values
        val localConstructor: Constructor<RealtimeInfoConnectionDto> = this.constructorRef
                ?: RealtimeInfoConnectionDto::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Boolean::class.javaObjectType, Boolean::class.javaPrimitiveType, String::class.java,
                        String::class.java, String::class.java, String::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The parameter list is the ten property types plus the int mask and the
                    // DefaultConstructorMarker, the signature Kotlin gives a constructor with
                    // default arguments; it is stored so later calls skip the reflective lookup.
                    this.constructorRef = it
                }
        // mask0 is passed so that each bit still set makes the constructor use that parameter's
        // default; required strings are checked for absence here too, and null fills the marker
        // slot.
        return localConstructor.newInstance(
                icon,
                detailMsg,
                detailsMsgAccessibility,
                cancellationMsg,
                platformChange,
                isAlternative,
                departureActualTime ?: throw Util.missingProperty("departureActualTime",
                        "abfahrtIstZeit", reader),
                departureActualDate ?: throw Util.missingProperty("departureActualDate",
                        "abfahrtIstDatum", reader),
                destinationActualTime ?: throw Util.missingProperty("destinationActualTime",
                        "ankunftIstZeit", reader),
                destinationActualDate ?: throw Util.missingProperty("destinationActualDate",
                        "ankunftIstDatum", reader),
                mask0,
                /* DefaultConstructorMarker */ null
        )
    }

    /**
     * Writes all ten keys even when values are null; whether the nulls appear in the output
     * depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value: RealtimeInfoConnectionDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("detailMsg")
        nullableStringAdapter.toJson(writer, value.detailMsg)
        writer.name("detailsMsgAccessibility")
        nullableStringAdapter.toJson(writer, value.detailsMsgAccessibility)
        writer.name("cancellationMsg")
        nullableStringAdapter.toJson(writer, value.cancellationMsg)
        writer.name("platformChange")
        nullableBooleanAdapter.toJson(writer, value.platformChange)
        writer.name("isAlternative")
        booleanAdapter.toJson(writer, value.isAlternative)
        writer.name("abfahrtIstZeit")
        stringAdapter.toJson(writer, value.departureActualTime)
        writer.name("abfahrtIstDatum")
        stringAdapter.toJson(writer, value.departureActualDate)
        writer.name("ankunftIstZeit")
        stringAdapter.toJson(writer, value.destinationActualTime)
        writer.name("ankunftIstDatum")
        stringAdapter.toJson(writer, value.destinationActualDate)
        writer.endObject()
    }
}
