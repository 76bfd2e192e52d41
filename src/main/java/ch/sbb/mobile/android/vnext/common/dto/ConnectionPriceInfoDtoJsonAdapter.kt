/*
 * Converts ConnectionPriceInfoDto to and from a JSON object with the keys tripId, price,
 * superSaver, infoTitle and infoDescription, using Moshi adapters obtained once in the
 * constructor. fromJson reads the keys in any order into locals and keeps a bit mask of whether
 * superSaver was seen. It then builds the DTO through its plain constructor, or through a
 * mask-taking constructor that is found by reflection and cached. toJson writes all five keys back
 * in a fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class ConnectionPriceInfoDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ConnectionPriceInfoDto>() {
    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson must follow this order.
     */
    private val options = JsonReader.Options.of(
        "tripId",
        "price",
        "superSaver",
        "infoTitle",
        "infoDescription"
    )

    /**
     * One nullable String adapter serves tripId, infoTitle and infoDescription, and a JSON null
     * yields null.
     */
    private val stringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(), "tripId"
    )

    private val priceAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(
        BigDecimal::class.java,
        emptySet(), "price"
    )

    private val superSaverAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(), "superSaver"
    )

    override fun fromJson(reader: JsonReader): ConnectionPriceInfoDto {
        var tripId: String? = null
        var price: BigDecimal? = null
        var superSaver = false
        var infoTitle: String? = null
        var infoDescription: String? = null
        // Every bit starts set, and the only bit ever cleared is bit 2, superSaver's parameter
        // position, when that key is read.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            // Keys not in options are skipped with their values; if a key repeats, the last value
            // wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> tripId = stringAdapter.fromJson(reader)
                1 -> price = priceAdapter.fromJson(reader)
                2 -> {
                    // An explicit JSON null for superSaver ends parsing with the exception
                    // Util.unexpectedNull builds, because the local and the constructor parameter
                    // are a non-null Boolean.
                    superSaver = superSaverAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "superSaver", "superSaver",
                            reader
                        )
                    mask0 = mask0 and 4.inv()
                }
                3 -> infoTitle = stringAdapter.fromJson(reader)
                4 -> infoDescription = stringAdapter.fromJson(reader)
                else -> {}
            }
        }
        reader.endObject()
        // -1 with bit 2 cleared is 0xFFFFFFFB (-5), so this branch runs only when superSaver was
        // read; JSON holding only tripId leaves mask0 at -1 and takes the else branch.
        return if (mask0 == 0xFFFFFFFB.toInt()) {
            ConnectionPriceInfoDto(tripId, price, superSaver, infoTitle, infoDescription)
        } else {
            // Fall back to the synthetic defaults constructor when a field was missing
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<ConnectionPriceInfoDto> = this.constructor ?: ConnectionPriceInfoDto::class.java.getDeclaredConstructor(
                String::class.java,
                BigDecimal::class.java,
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructor = it }
            // The trailing mask tells the constructor which parameters take their declared
            // defaults, and the null fills the marker slot.
            localConstructor.newInstance(tripId, price, superSaver, infoTitle, infoDescription, mask0, null)
        }
    }

    /**
     * Filled on first use; volatile so other threads see the stored value, and a race between
     * threads at worst repeats the lookup.
     */
    @Volatile
    private var constructor: Constructor<ConnectionPriceInfoDto>? = null

    /**
     * A null DTO throws instead of writing null; callers who need nullable output wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, dto: ConnectionPriceInfoDto?) {
        if (dto == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("tripId")
        stringAdapter.toJson(writer, dto.tripId)
        writer.name("price")
        priceAdapter.toJson(writer, dto.price)
        writer.name("superSaver")
        superSaverAdapter.toJson(writer, dto.superSaver)
        writer.name("infoTitle")
        stringAdapter.toJson(writer, dto.infoTitle)
        writer.name("infoDescription")
        stringAdapter.toJson(writer, dto.infoDescription)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("ConnectionPriceInfoDto").append(')')
    }

}
