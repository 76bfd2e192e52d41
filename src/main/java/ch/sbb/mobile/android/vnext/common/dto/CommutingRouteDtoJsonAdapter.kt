/*
 * Converts CommutingRouteDto to and from JSON with Moshi, delegating each property to an adapter
 * obtained from the Moshi instance at construction. fromJson matches keys against options, rejects
 * null or absent required properties, and builds the object either through the plain constructor
 * or, when daysOfWeek or paused is absent, through Kotlin's synthetic defaults constructor found
 * by reflection and cached in constructorRef. toJson writes the same eleven keys in the same
 * order. The id property is neither read nor written, so it is null after a JSON round trip.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.time.DayOfWeek
import java.time.Instant

class CommutingRouteDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CommutingRouteDto>() {
    /**
     * Holds the reflective constructor once looked up; being volatile, a lookup on one thread is
     * seen by others, and a race only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<CommutingRouteDto>? = null

    /**
     * Each name's index here is the branch number in fromJson's when, so the two must stay in the
     * same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version",
        "createdAt", "outwards", "backwards", "from", "to", "via0", "via1", "via2", "daysOfWeek",
        "paused")

    private val stringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet(), "version")

    private val instantAdapter: JsonAdapter<Instant> =
        moshi.adapter<Instant>(Instant::class.java, emptySet(), "createdAt")

    private val outwardsAdapter: JsonAdapter<RouteDto> =
        moshi.adapter<RouteDto>(RouteDto::class.java, emptySet(), "outwards")

    private val backwardsAdapter: JsonAdapter<RouteDto?> =
        moshi.adapter<RouteDto?>(RouteDto::class.java, emptySet(), "backwards")

    /**
     * One adapter serves both from and to, and the next one serves all three via stops.
     */
    private val stopAdapter: JsonAdapter<StopDto?> =
        moshi.adapter<StopDto?>(StopDto::class.java, emptySet(), "from")

    private val viaStopAdapter: JsonAdapter<StopDto?> =
        moshi.adapter<StopDto?>(StopDto::class.java, emptySet(), "via0")

    private val daysOfWeekAdapter: JsonAdapter<List<DayOfWeek>?> =
        moshi.adapter<List<DayOfWeek>?>(Types.newParameterizedType(List::class.java,
                DayOfWeek::class.java), emptySet(), "daysOfWeek")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(Boolean::class.java, emptySet(), "paused")

    /**
     * The capacity 39 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("CommutingRouteDto").append(')')
    }

    override fun fromJson(reader: JsonReader): CommutingRouteDto {
        // A set bit marks a defaulted parameter; daysOfWeek (0x400) and paused (0x800) clear theirs when read
        var constructorMask = -1
        var version: String? = null
        var createdAt: Instant? = null
        var outwards: RouteDto? = null
        var backwards: RouteDto? = null
        var from: StopDto? = null
        var to: StopDto? = null
        var via0: StopDto? = null
        var via1: StopDto? = null
        var via2: StopDto? = null
        var daysOfWeek: List<DayOfWeek>? = null
        var paused: Boolean = false
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for an unknown key, whose value
            // is skipped; a repeated key simply overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> version = stringAdapter.fromJson(reader)
                // Required properties throw as soon as an explicit JSON null is read; a key that
                // never appears is caught only after endObject, by missingProperty.
                1 -> {
                    createdAt = instantAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "createdAt", reader)
                    }
                }
                2 -> {
                    outwards = outwardsAdapter.fromJson(reader)
                    if (outwards == null) {
                        throw Util.unexpectedNull("outwards", "outwards", reader)
                    }
                }
                // Nullable properties accept null without complaint.
                3 -> backwards = backwardsAdapter.fromJson(reader)
                4 -> {
                    from = stopAdapter.fromJson(reader)
                    if (from == null) {
                        throw Util.unexpectedNull("from", "from", reader)
                    }
                }
                5 -> {
                    to = stopAdapter.fromJson(reader)
                    if (to == null) {
                        throw Util.unexpectedNull("to", "to", reader)
                    }
                }
                6 -> via0 = viaStopAdapter.fromJson(reader)
                7 -> via1 = viaStopAdapter.fromJson(reader)
                8 -> via2 = viaStopAdapter.fromJson(reader)
                9 -> {
                    daysOfWeek = daysOfWeekAdapter.fromJson(reader)
                    if (daysOfWeek == null) {
                        throw Util.unexpectedNull("daysOfWeek", "daysOfWeek", reader)
                    }

                    // Clears bit 10, which is daysOfWeek in the constructor's parameter order (id
                    // is 0 through paused at 11), so its default is not applied.
                    constructorMask = constructorMask and 0xfffffbff.toInt()
                }
                10 -> {
                    paused = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("paused", "paused", reader)

                    constructorMask = constructorMask and 0xfffff7ff.toInt()
                }
            }
        }

        reader.endObject()

        // 0xfffff3ff means both bits were cleared, so both defaulted properties were present and
        // the plain constructor suffices, with id taking its default.
        if (constructorMask == 0xfffff3ff.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return CommutingRouteDto(
                version = version,
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                outwards = outwards ?: throw Util.missingProperty("outwards", "outwards", reader),
                backwards = backwards,
                from = from ?: throw Util.missingProperty("from", "from", reader),
                to = to ?: throw Util.missingProperty("to", "to", reader),
                via0 = via0,
                via1 = via1,
                via2 = via2,
                daysOfWeek = daysOfWeek as List<DayOfWeek>,
                paused = paused,
            )
        } else {
            // Some defaulted properties are absent, so the synthetic defaults constructor is used
            val localConstructor: Constructor<CommutingRouteDto> = this.constructorRef
                ?: CommutingRouteDto::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                    Instant::class.java, RouteDto::class.java, RouteDto::class.java, StopDto::class.java,
                    StopDto::class.java, StopDto::class.java, StopDto::class.java, StopDto::class.java,
                    List::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
            // Arguments follow the declared parameters, with id first as a null placeholder, then
            // the mask and a null marker; for each set bit the constructor uses the declared
            // default, so an absent paused gives false and an absent daysOfWeek an empty list
            // whatever the locals hold.
            return localConstructor.newInstance(
                null,
                version,
                createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                outwards ?: throw Util.missingProperty("outwards", "outwards", reader),
                backwards,
                from ?: throw Util.missingProperty("from", "from", reader),
                to ?: throw Util.missingProperty("to", "to", reader),
                via0,
                via1,
                via2,
                daysOfWeek,
                paused,
                constructorMask,
                null
            )
        }
    }

    /**
     * A null value is rejected; callers who need null must wrap the adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: CommutingRouteDto?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Every key is written even when its value is null; whether nulls reach the output depends
        // on the writer's serializeNulls setting.
        writer.name("version")
        stringAdapter.toJson(writer, value_.version)

        writer.name("createdAt")
        instantAdapter.toJson(writer, value_.createdAt)

        writer.name("outwards")
        outwardsAdapter.toJson(writer, value_.outwards)

        writer.name("backwards")
        backwardsAdapter.toJson(writer, value_.backwards)

        writer.name("from")
        stopAdapter.toJson(writer, value_.from)

        writer.name("to")
        stopAdapter.toJson(writer, value_.to)

        writer.name("via0")
        viaStopAdapter.toJson(writer, value_.via0)

        writer.name("via1")
        viaStopAdapter.toJson(writer, value_.via1)

        writer.name("via2")
        viaStopAdapter.toJson(writer, value_.via2)

        writer.name("daysOfWeek")
        daysOfWeekAdapter.toJson(writer, value_.daysOfWeek)

        writer.name("paused")
        booleanAdapter.toJson(writer, value_.paused)

        writer.endObject()
    }
}
