/*
 * Converts StationBasedOfferDto to and from a JSON object with Moshi. fromJson reads the four
 * known keys in any order and skips unknown ones. It tracks in a bit mask whether the defaulted
 * promoCode appeared, then calls either the primary constructor or a reflective constructor that
 * takes the mask. toJson writes all four keys in a fixed order. The String adapter looked up for
 * uic also serves travelClass.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class StationBasedOfferDtoJsonAdapter(moshi: Moshi) : JsonAdapter<StationBasedOfferDto>() {

    /**
     * The position of each name here is the index selectName returns and the when branches match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "uic", "travelers", "travelClass", "promoCode",
    )

    private val uicAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "uic")
    private val travelersAdapter: JsonAdapter<TravelersDto> =
        moshi.adapter(TravelersDto::class.java, emptySet(), "travelers")
    private val promoCodeAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "promoCode")

    @Volatile
    private var constructorRef: Constructor<StationBasedOfferDto>? = null

    override fun fromJson(reader: JsonReader): StationBasedOfferDto? {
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
                    uic = uicAdapter.fromJson(reader)
                    // An explicit JSON null for a required key fails here, while an absent key
                    // fails only after the loop, through missingProperty.
                    if (uic == null) throw Util.unexpectedNull("uic", "uic", reader)
                }
                1 -> {
                    travelers = travelersAdapter.fromJson(reader)
                    if (travelers == null) throw Util.unexpectedNull("travelers", "travelers", reader)
                }
                2 -> {
                    travelClass = uicAdapter.fromJson(reader)
                    if (travelClass == null) throw Util.unexpectedNull("travelClass", "travelClass", reader)
                }
                3 -> {
                    promoCode = promoCodeAdapter.fromJson(reader)
                    // promoCode is parameter index 3, so its bit is 8; the bit is cleared even
                    // when the value is null, so an explicit null is passed on instead of the
                    // default.
                    mask = mask and 8.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bit 3 cleared is -9: promoCode was present, so no default is needed and the
        // primary constructor is called directly.
        if (mask == -9) {
            return StationBasedOfferDto(
                uic ?: throw Util.missingProperty("uic", "uic", reader),
                travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
                travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
                promoCode,
            )
        }

        // Reached when promoCode was absent and the mask is still -1; this constructor takes the
        // mask and a marker, and uses the default for each parameter whose bit is set.
        val constructor = constructorRef ?: StationBasedOfferDto::class.java.getDeclaredConstructor(
            String::class.java,
            TravelersDto::class.java,
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ).also { constructorRef = it }

        return constructor.newInstance(
            uic ?: throw Util.missingProperty("uic", "uic", reader),
            travelers ?: throw Util.missingProperty("travelers", "travelers", reader),
            travelClass ?: throw Util.missingProperty("travelClass", "travelClass", reader),
            promoCode,
            mask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value: StationBasedOfferDto?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("uic"); uicAdapter.toJson(writer, value.uic)
        writer.name("travelers"); travelersAdapter.toJson(writer, value.travelers)
        writer.name("travelClass"); uicAdapter.toJson(writer, value.travelClass)
        writer.name("promoCode"); promoCodeAdapter.toJson(writer, value.promoCode)
        writer.endObject()
    }

    override fun toString(): String =
        buildString(42) { append("GeneratedJsonAdapter(").append("StationBasedOfferDto").append(')') }
}
