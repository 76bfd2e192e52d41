/*
 * Reads and writes StationBasedOfferRefreshDto as a JSON object through Moshi. fromJson walks the
 * object once, hands each known key to its adapter, skips unknown keys and rejects null for the
 * four required values. A bit mask records whether promoCode appeared, which decides between the
 * plain constructor and a cached reflective constructor that fills in defaults. toJson emits all
 * five keys in declaration order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StationBasedOfferRefreshDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StationBasedOfferRefreshDto>() {

    /**
     * The index of each name is what selectName returns, so reordering the names means renumbering
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "offer", "uic", "travelers", "travelClass", "promoCode",
    )

    private val offerAdapter: JsonAdapter<ProductOfferDto> =
        moshi.adapter(ProductOfferDto::class.java, emptySet(), "offer")
    /**
     * Shared by uic and travelClass, both non-null String values.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uic")
    private val travelersAdapter: JsonAdapter<TravelersDto> =
        moshi.adapter(TravelersDto::class.java, emptySet(), "travelers")
    private val promoCodeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "promoCode")

    @Volatile
    private var constructorRef: Constructor<StationBasedOfferRefreshDto>? = null

    override fun fromJson(reader: JsonReader): StationBasedOfferRefreshDto? {
        var offer: ProductOfferDto? = null
        var uic: String? = null
        var travelers: TravelersDto? = null
        var travelClass: String? = null
        var promoCode: String? = null

        reader.beginObject()
        // A cleared bit marks a defaulted parameter that was present in the JSON.
        var mask = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    offer = offerAdapter.fromJson(reader)
                    if (offer == null) throw Util.unexpectedNull("offer", "offer", reader)
                }
                1 -> {
                    uic = stringAdapter.fromJson(reader)
                    if (uic == null) throw Util.unexpectedNull("uic", "uic", reader)
                }
                2 -> {
                    travelers = travelersAdapter.fromJson(reader)
                    if (travelers == null) throw Util.unexpectedNull("travelers", "travelers", reader)
                }
                3 -> {
                    travelClass = stringAdapter.fromJson(reader)
                    if (travelClass == null) throw Util.unexpectedNull("travelClass", "travelClass", reader)
                }
                4 -> {
                    promoCode = promoCodeAdapter.fromJson(reader)
                    // promoCode is parameter index 4, so its bit is 0x10 (16); clearing it records
                    // that the key was present, even with a null value.
                    mask = mask and 0x10.inv()
                }

                -1 -> {
                    // Unknown keys need both calls: skipName consumes the name and skipValue the
                    // whole value, so the reader is at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with 0x10 cleared is -17, so promoCode was read and every argument is known without
        // defaults.
        if (mask == -17) {
            return StationBasedOfferRefreshDto(
                offer ?: throw Util.missingProperty("offer", "offer", reader),
                uic ?: throw Util.missingProperty("uic", "uic", reader),
                travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
                travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
                promoCode,
            )
        }

        // For input without promoCode the mask stays -1, so bit 4 is still set and this
        // constructor uses the default for promoCode.
        val constructor = constructorRef ?: StationBasedOfferRefreshDto::class.java.getDeclaredConstructor(
            ProductOfferDto::class.java,
            String::class.java,
            TravelersDto::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return constructor.newInstance(
            offer ?: throw Util.missingProperty("offer", "offer", reader),
            uic ?: throw Util.missingProperty("uic", "uic", reader),
            travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
            travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
            promoCode,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: StationBasedOfferRefreshDto?) {
        if (value == null) {
            // A null DTO is rejected here; callers that need null support wrap this adapter with
            // nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offer"); offerAdapter.toJson(writer, value.offer)
        writer.name("uic"); stringAdapter.toJson(writer, value.uic)
        writer.name("travelers"); travelersAdapter.toJson(writer, value.travelers)
        writer.name("travelClass"); stringAdapter.toJson(writer, value.travelClass)
        writer.name("promoCode"); promoCodeAdapter.toJson(writer, value.promoCode)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(49) { append("GeneratedJsonAdapter(").append("StationBasedOfferRefreshDto").append(')') }
}
