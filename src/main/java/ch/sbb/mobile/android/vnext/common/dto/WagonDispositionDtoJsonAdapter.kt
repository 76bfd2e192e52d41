/*
 * Converts WagonDispositionDto to and from JSON with Moshi, handing each field to a
 * nullable-string, non-null string or string-list adapter taken from the Moshi instance at
 * construction. fromJson matches names to the options table by index and gathers the values into
 * locals. A bit mask records whether the defaulted sector was supplied, and it decides between the
 * primary constructor and a reflective defaults constructor, which is cached in constructorRef.
 * toJson writes the five fields in a fixed order under their wire names.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("UNUSED_ANONYMOUS_PARAMETER", "RedundantVisibilityModifier")
@SuppressWarnings(
    "ArrayInDataClass",
    "EnumEntryName",
    "RemoveRedundantQualifierName",
    "UnusedImport"
)
public class WagonDispositionDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<WagonDispositionDto>() {
    /**
     * Order matters: selectName returns the position in this list, so index 0 is wagenType through
     * 4 for occupancy, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = 
        JsonReader.Options.of("wagenType", "sektor", "wagennummer",
            "serviceAttributes", "occupancy")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "wagonType")

    /**
     * Non-null adapter: a JSON null for sektor reads as null here, which fromJson turns into an
     * error rather than falling back to the empty-string default.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "sector")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "serviceAttributes")

    @Volatile
    private var constructorRef: Constructor<WagonDispositionDto>? = null

    override fun toString(): String = buildString(41) {
            append("GeneratedJsonAdapter(").append("WagonDispositionDto").append(')')
        }

    override fun fromJson(reader_: JsonReader): WagonDispositionDto {
        var wagonType_: String? = null
        var sector_: String? = null
        var wagonNumber_: String? = null
        var serviceAttributes_: List<String>? = null
        var occupancy_: String? = null
        // A set bit i means parameter i takes its default, and -1 starts with every bit set; only
        // bit 1 (sector, the second parameter) has any effect, since no other parameter declares a
        // default.
        var mask0_ = -1
        reader_.beginObject()
        while (reader_.hasNext()) {
            when (reader_.selectName(options)) {
                0 -> {
                    // wagenType
                    wagonType_ = nullableStringAdapter.fromJson(reader_)
                }
                1 -> {
                    // sektor
                    sector_ = stringAdapter.fromJson(reader_)
                    if (sector_ == null) {
                        throw Util.unexpectedNull("sector", "sektor", reader_)
                    }
                    // Clearing bit 1 turns -1 into 0xfffffffd, marking sector as supplied; if a
                    // key repeats, the later value simply overwrites the earlier one.
                    mask0_ = mask0_ and 0xfffffffd.toInt()
                }
                2 -> {
                    // wagennummer
                    wagonNumber_ = nullableStringAdapter.fromJson(reader_)
                }
                3 -> {
                    // serviceAttributes
                    serviceAttributes_ = nullableListOfStringAdapter.fromJson(reader_)
                }
                4 -> {
                    // occupancy
                    occupancy_ = nullableStringAdapter.fromJson(reader_)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader_.skipName()
                    reader_.skipValue()
                }
            }
        }
        reader_.endObject()
        // Example: {"sektor":"A"} leaves the mask at 0xfffffffd and takes the direct branch, while
        // {} keeps the mask at -1, so the defaults constructor substitutes "" for sector and the
        // other absent fields arrive as null.
        if (mask0_ == 0xfffffffd.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly.
            return WagonDispositionDto(
                wagonType = wagonType_,
                sector = sector_ as String,
                wagonNumber = wagonNumber_,
                serviceAttributes = serviceAttributes_,
                occupancy = occupancy_
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor.
            val localConstructor: Constructor<WagonDispositionDto> = this.constructorRef ?:
                    WagonDispositionDto::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java, String::class.java, List::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // Cached after the first lookup so later calls skip reflection; concurrent first
                // calls may each look it up and store the same constructor.
                this.constructorRef = it
            }
            // The mask tells the constructor which defaults to apply, and the trailing null fills
            // the marker parameter.
            return localConstructor.newInstance(
                wagonType_,
                sector_,
                wagonNumber_,
                serviceAttributes_,
                occupancy_,
                mask0_,
                null
            )
        }
    }

    override fun toJson(writer_: JsonWriter, instance_: WagonDispositionDto?) {
        // Only non-null instances are written; callers that need null output wrap the adapter with
        // nullSafe(), as the message says.
        if (instance_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer_.beginObject()
        writer_.name("wagenType")
        nullableStringAdapter.toJson(writer_, instance_.wagonType)
        writer_.name("sektor")
        stringAdapter.toJson(writer_, instance_.sector)
        writer_.name("wagennummer")
        nullableStringAdapter.toJson(writer_, instance_.wagonNumber)
        writer_.name("serviceAttributes")
        nullableListOfStringAdapter.toJson(writer_, instance_.serviceAttributes)
        writer_.name("occupancy")
        nullableStringAdapter.toJson(writer_, instance_.occupancy)
        writer_.endObject()
    }
}
