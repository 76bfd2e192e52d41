/*
 * Converts RealtimeInfoSectionDto to and from JSON with Moshi, mapping German wire keys such as
 * abfahrtIstZeit to English property names. fromJson walks one JSON object and uses the index that
 * selectName returns against options to choose which local to fill. Once the object closes, it
 * checks the ten required values and builds the DTO. toJson writes the seventeen keys back in the
 * same order as options. The four delegate adapters are fetched once from the Moshi instance
 * passed in and are shared by both directions, so no per-call state lives on the adapter.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class RealtimeInfoSectionDtoJsonAdapter(moshi: Moshi) : JsonAdapter<RealtimeInfoSectionDto>() {

    /**
     * Each branch of the when in fromJson depends on a key's position here: abfahrtIstZeit is 0
     * and realtimeMeldungen is 16. Inserting or reordering a name shifts every later index and
     * routes values into the wrong locals.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "abfahrtIstZeit", "abfahrtIstDatum", "ankunftIstZeit", "ankunftIstDatum", "abfahrtDelay",
        "abfahrtDelayAccessibility", "abfahrtCancellation", "abfahrtPlatformChange", "abfahrtDelayUndefined",
        "ankunftDelay", "ankunftDelayAccessibility", "ankunftCancellation", "ankunftPlatformChange",
        "ankunftDelayUndefined", "cancellationMsg", "cancellationMsgAccessibility", "realtimeMeldungen"
    )

    /**
     * Used for all four required date and time strings, not only the departure time; each caller
     * checks its result for null and throws rather than storing it.
     */
    private val departureActualTimeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "departureActualTime")

    /**
     * Reads the six optional strings; a null result is stored without complaint, and a key that
     * never appears also leaves the value null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "departureDelay")

    /**
     * Backs all six flags; fromJson rejects a null result, so a JSON null for a flag is an error
     * rather than false.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "departureCancellation")

    /**
     * Built from a parameterized type so the element type RealtimeMessageDto is known despite
     * erasure; its result is stored unchecked, so realtimeMeldungen may be null or absent.
     */
    private val realtimeMessagesAdapter: JsonAdapter<List<RealtimeMessageDto>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, RealtimeMessageDto::class.java),
        emptySet(), "realtimeMessages"
    )

    /**
     * A required field can fail in two distinct ways. A key present but read as null throws
     * unexpectedNull while reading. A key that never appears throws missingProperty only after the
     * whole object is consumed. For example, {"abfahrtIstZeit": null} fails at once, while {}
     * fails after endObject and names departureActualTime, the first required check.
     */
    override fun fromJson(reader: JsonReader): RealtimeInfoSectionDto? {
        reader.beginObject()
        // Every local starts as null, so after the loop null means the key was never seen or was
        // read as null; the required checks below rely on that.
        var departureActualTime: String? = null
        var departureActualDate: String? = null
        var destinationActualTime: String? = null
        var destinationActualDate: String? = null
        var departureCancellation: Boolean? = null
        var departurePlatformChange: Boolean? = null
        var isDepartureDelayUndefined: Boolean? = null
        var destinationCancellation: Boolean? = null
        var destinationPlatformChange: Boolean? = null
        var isDestinationDelayUndefined: Boolean? = null
        var departureDelay: String? = null
        var departureDelayAccessibility: String? = null
        var arrivalDelay: String? = null
        var arrivalDelayAccessibility: String? = null
        var cancellationMsg: String? = null
        var cancellationMsgAccessibility: String? = null
        var realtimeMessages: List<RealtimeMessageDto>? = null
        
        // Keys may come in any order; if a key repeats, the later value overwrites the earlier
        // one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    departureActualTime = departureActualTimeAdapter.fromJson(reader)
                    if (departureActualTime == null) {
                        throw Util.unexpectedNull("departureActualTime", "abfahrtIstZeit", reader)
                    }
                }
                1 -> {
                    departureActualDate = departureActualTimeAdapter.fromJson(reader)
                    if (departureActualDate == null) {
                        throw Util.unexpectedNull("departureActualDate", "abfahrtIstDatum", reader)
                    }
                }
                2 -> {
                    destinationActualTime = departureActualTimeAdapter.fromJson(reader)
                    if (destinationActualTime == null) {
                        throw Util.unexpectedNull("destinationActualTime", "ankunftIstZeit", reader)
                    }
                }
                3 -> {
                    destinationActualDate = departureActualTimeAdapter.fromJson(reader)
                    if (destinationActualDate == null) {
                        throw Util.unexpectedNull("destinationActualDate", "ankunftIstDatum", reader)
                    }
                }
                // Optional strings have no null check, so both a JSON null and a missing key end
                // as null in the DTO.
                4 -> departureDelay = nullableStringAdapter.fromJson(reader)
                5 -> departureDelayAccessibility = nullableStringAdapter.fromJson(reader)
                6 -> {
                    departureCancellation = booleanAdapter.fromJson(reader)
                    if (departureCancellation == null) {
                        throw Util.unexpectedNull("departureCancellation", "abfahrtCancellation", reader)
                    }
                }
                7 -> {
                    departurePlatformChange = booleanAdapter.fromJson(reader)
                    if (departurePlatformChange == null) {
                        throw Util.unexpectedNull("departurePlatformChange", "abfahrtPlatformChange", reader)
                    }
                }
                8 -> {
                    isDepartureDelayUndefined = booleanAdapter.fromJson(reader)
                    if (isDepartureDelayUndefined == null) {
                        throw Util.unexpectedNull("isDepartureDelayUndefined", "abfahrtDelayUndefined", reader)
                    }
                }
                // The local is named arrivalDelay but feeds the destinationDelay property; its
                // wire key is ankunftDelay.
                9 -> arrivalDelay = nullableStringAdapter.fromJson(reader)
                10 -> arrivalDelayAccessibility = nullableStringAdapter.fromJson(reader)
                11 -> {
                    destinationCancellation = booleanAdapter.fromJson(reader)
                    if (destinationCancellation == null) {
                        throw Util.unexpectedNull("destinationCancellation", "ankunftCancellation", reader)
                    }
                }
                12 -> {
                    destinationPlatformChange = booleanAdapter.fromJson(reader)
                    if (destinationPlatformChange == null) {
                        throw Util.unexpectedNull("destinationPlatformChange", "ankunftPlatformChange", reader)
                    }
                }
                13 -> {
                    isDestinationDelayUndefined = booleanAdapter.fromJson(reader)
                    if (isDestinationDelayUndefined == null) {
                        throw Util.unexpectedNull("isDestinationDelayUndefined", "ankunftDelayUndefined", reader)
                    }
                }
                14 -> cancellationMsg = nullableStringAdapter.fromJson(reader)
                15 -> cancellationMsgAccessibility = nullableStringAdapter.fromJson(reader)
                16 -> realtimeMessages = realtimeMessagesAdapter.fromJson(reader)
                -1 -> {
                    // selectName gave -1 for a key not in options, so the name is skipped before
                    // its value to keep the reader aligned on the next key. Unknown keys are
                    // ignored this way instead of failing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Closing the object before validating means a missing required key is reported only after
        // every other key has been read.
        reader.endObject()
        // The checks run in this fixed order, so if several keys are absent the error names the
        // first one listed, e.g. departureActualTime before departureCancellation.
        if (departureActualTime == null) {
            throw Util.missingProperty("departureActualTime", "abfahrtIstZeit", reader)
        }
        if (departureActualDate == null) {
            throw Util.missingProperty("departureActualDate", "abfahrtIstDatum", reader)
        }
        if (destinationActualTime == null) {
            throw Util.missingProperty("destinationActualTime", "ankunftIstZeit", reader)
        }
        if (destinationActualDate == null) {
            throw Util.missingProperty("destinationActualDate", "ankunftIstDatum", reader)
        }
        if (departureCancellation == null) {
            throw Util.missingProperty("departureCancellation", "abfahrtCancellation", reader)
        }
        if (departurePlatformChange == null) {
            throw Util.missingProperty("departurePlatformChange", "abfahrtPlatformChange", reader)
        }
        if (isDepartureDelayUndefined == null) {
            throw Util.missingProperty("isDepartureDelayUndefined", "abfahrtDelayUndefined", reader)
        }
        if (destinationCancellation == null) {
            throw Util.missingProperty("destinationCancellation", "ankunftCancellation", reader)
        }
        if (destinationPlatformChange == null) {
            throw Util.missingProperty("destinationPlatformChange", "ankunftPlatformChange", reader)
        }
        if (isDestinationDelayUndefined == null) {
            throw Util.missingProperty("isDestinationDelayUndefined", "ankunftDelayUndefined", reader)
        }
        // Past the checks, the ten required locals are smart-cast to non-null; the seven optional
        // ones pass through as read, possibly null.
        return RealtimeInfoSectionDto(
            departureActualTime = departureActualTime,
            departureActualDate = departureActualDate,
            destinationActualTime = destinationActualTime,
            destinationActualDate = destinationActualDate,
            departureDelay = departureDelay,
            departureDelayAccessibility = departureDelayAccessibility,
            isDepartureCancellation = departureCancellation,
            isDeparturePlatformChange = departurePlatformChange,
            isDepartureDelayUndefined = isDepartureDelayUndefined,
            destinationDelay = arrivalDelay,
            destinationDelayAccessibility = arrivalDelayAccessibility,
            isDestinationCancellation = destinationCancellation,
            isDestinationPlatformChange = destinationPlatformChange,
            isDestinationDelayUndefined = isDestinationDelayUndefined,
            cancellationMsg = cancellationMsg,
            cancellationMsgAccessibility = cancellationMsgAccessibility,
            realtimeMessages = realtimeMessages
        )

    }

    /**
     * Writes all seventeen keys in options order, including the optional ones when their values
     * are null.
     */
    override fun toJson(writer: JsonWriter, dto: RealtimeInfoSectionDto?) {
        // A null DTO throws instead of becoming JSON null; wrapping the adapter with nullSafe()
        // handles null before this method is reached.
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("abfahrtIstZeit")
        departureActualTimeAdapter.toJson(writer, dto.departureActualTime)
        writer.name("abfahrtIstDatum")
        departureActualTimeAdapter.toJson(writer, dto.departureActualDate)
        writer.name("ankunftIstZeit")
        departureActualTimeAdapter.toJson(writer, dto.destinationActualTime)
        writer.name("ankunftIstDatum")
        departureActualTimeAdapter.toJson(writer, dto.destinationActualDate)
        writer.name("abfahrtDelay")
        nullableStringAdapter.toJson(writer, dto.departureDelay)
        writer.name("abfahrtDelayAccessibility")
        nullableStringAdapter.toJson(writer, dto.departureDelayAccessibility)
        writer.name("abfahrtCancellation")
        booleanAdapter.toJson(writer, dto.isDepartureCancellation)
        writer.name("abfahrtPlatformChange")
        booleanAdapter.toJson(writer, dto.isDeparturePlatformChange)
        writer.name("abfahrtDelayUndefined")
        booleanAdapter.toJson(writer, dto.isDepartureDelayUndefined)
        writer.name("ankunftDelay")
        nullableStringAdapter.toJson(writer, dto.destinationDelay)
        writer.name("ankunftDelayAccessibility")
        nullableStringAdapter.toJson(writer, dto.destinationDelayAccessibility)
        writer.name("ankunftCancellation")
        booleanAdapter.toJson(writer, dto.isDestinationCancellation)
        writer.name("ankunftPlatformChange")
        booleanAdapter.toJson(writer, dto.isDestinationPlatformChange)
        writer.name("ankunftDelayUndefined")
        booleanAdapter.toJson(writer, dto.isDestinationDelayUndefined)
        writer.name("cancellationMsg")
        nullableStringAdapter.toJson(writer, dto.cancellationMsg)
        writer.name("cancellationMsgAccessibility")
        nullableStringAdapter.toJson(writer, dto.cancellationMsgAccessibility)
        writer.name("realtimeMeldungen")
        realtimeMessagesAdapter.toJson(writer, dto.realtimeMessages)
        writer.endObject()
    }

    /**
     * The capacity 44 matches the exact length of the result,
     * GeneratedJsonAdapter(RealtimeInfoSectionDto): 21 + 22 + 1 characters.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("RealtimeInfoSectionDto").append(')')
    }
}
