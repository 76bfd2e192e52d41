/*
 * Converts ProductBasedOfferDto to and from a JSON object with Moshi, passing fields to nullable
 * String, String and TravelersDto adapters fetched when the adapter is built. fromJson reads keys
 * in any order and skips unknown names. It rejects an explicit null for travelers or travelClass
 * and reports either one as missing when absent. A one-bit mask records whether promoCode, the
 * only defaulted parameter, was read, and this picks the plain constructor or a cached reflective
 * defaults constructor. toJson writes all four keys in a fixed order and throws on a null value.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ProductBasedOfferDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ProductBasedOfferDto>() {
    /**
     * This index order must match the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("validFrom", "travelers",
            "travelClass", "promoCode")

    /**
     * Shared by validFrom and promoCode, both of which accept JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "validFrom")

    private val travelersDtoAdapter: JsonAdapter<TravelersDto> =
            moshi.adapter(TravelersDto::class.java, emptySet(), "travelers")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "travelClass")

    @Volatile
    private var constructorRef: Constructor<ProductBasedOfferDto>? = null

    override fun fromJson(reader: JsonReader): ProductBasedOfferDto? {
        var validFrom: String? = null
        var travelers: TravelersDto? = null
        var travelClass: String? = null
        var promoCode: String? = null
        // Only bit 3 is ever cleared, when promoCode is read, because promoCode is parameter index
        // 3.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // validFrom has no default, so a missing key and a JSON null both give null.
                0 -> {
                    // validFrom
                    validFrom = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    // travelers
                    travelers = travelersDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelers", "travelers", reader)
                }
                2 -> {
                    // travelClass
                    travelClass = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("travelClass", "travelClass", reader)
                }
                3 -> {
                    // promoCode
                    promoCode = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // 0xfffffff7 means promoCode appeared, even as JSON null. Example: JSON without promoCode
        // leaves mask at -1, bit 3 stays set, and the defaults constructor puts in null.
        if (mask == 0xfffffff7.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return ProductBasedOfferDto(
                    validFrom,
                    travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
                    travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
                    promoCode
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("RemoveExplicitTypeArguments")
            val localConstructor: Constructor<ProductBasedOfferDto> = this.constructorRef ?:
            ProductBasedOfferDto::class.java.getDeclaredConstructor(String::class.java,
                    TravelersDto::class.java, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
            // The other bits set in -1 have no defaulted parameter to act on; the trailing null
            // fills the marker slot.
            return localConstructor.newInstance(
                    validFrom,
                    travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
                    travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
                    promoCode,
                    mask,
                    null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: ProductBasedOfferDto?) {
        // Callers that need to write null must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("validFrom")
        nullableStringAdapter.toJson(writer, value.validFrom)
        writer.name("travelers")
        travelersDtoAdapter.toJson(writer, value.travelers)
        writer.name("travelClass")
        stringAdapter.toJson(writer, value.travelClass)
        writer.name("promoCode")
        nullableStringAdapter.toJson(writer, value.promoCode)
        writer.endObject()
    }

    override fun toString(): String {
        return StringBuilder(42).append("GeneratedJsonAdapter(").append("ProductBasedOfferDto").append(')').toString()
    }
}
