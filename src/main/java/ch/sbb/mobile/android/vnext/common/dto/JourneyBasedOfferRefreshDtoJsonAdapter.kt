/*
 * Reads and writes a JourneyBasedOfferRefreshDto as a JSON object with the keys offer, trip,
 * travelers, travelClass and promoCode. Each value is passed to its own Moshi adapter, and these
 * adapters are built once in the constructor. fromJson collects the values into locals in whatever
 * key order they arrive. It then either calls the Kotlin constructor directly or uses a reflective
 * constructor that takes a bit mask of parameters to default. toJson writes all five keys in a
 * fixed order.
 */
package ch.sbb.mobile.android.vnext.common.dto

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JourneyBasedOfferRefreshDtoJsonAdapter(moshi: Moshi) : JsonAdapter<JourneyBasedOfferRefreshDto>() {
    /**
     * The index of each name here is the case number that selectName returns in fromJson, so this
     * order must match the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("offer", "trip", "travelers", "travelClass", "promoCode")
    private val offerAdapter: JsonAdapter<ProductOfferDto> =
        moshi.adapter(ProductOfferDto::class.java, emptySet(), "offer")
    private val tripAdapter: JsonAdapter<ConnectionReferenceDto> =
        moshi.adapter(ConnectionReferenceDto::class.java, emptySet(), "trip")
    private val travelersAdapter: JsonAdapter<TravelersDto> =
        moshi.adapter(TravelersDto::class.java, emptySet(), "travelers")
    private val travelClassAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "travelClass")
    /**
     * This is the only adapter typed nullable, because promoCode is the only property where an
     * explicit JSON null is accepted instead of rejected.
     */
    private val promoCodeAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "promoCode")

    @Volatile
    private var constructorRef: Constructor<JourneyBasedOfferRefreshDto>? = null

    override fun fromJson(reader: JsonReader): JourneyBasedOfferRefreshDto {
        reader.beginObject()
        // Holds one bit per constructor parameter and starts with all bits set (-1). A set bit
        // asks the defaulting constructor to use that parameter's default, and only bit 4 (0x10,
        // promoCode) is ever cleared.
        var mask0 = -1
        var offer: ProductOfferDto? = null
        var trip: ConnectionReferenceDto? = null
        var travelers: TravelersDto? = null
        var travelClass: String? = null
        var promoCode: String? = null
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for any of the first four keys fails at once with
                // unexpectedNull. A key that is absent is caught only after the loop, with
                // missingProperty.
                0 -> offer = offerAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "offer",
                    "offer",
                    reader
                )
                1 -> trip = tripAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "trip",
                    "trip",
                    reader
                )
                2 -> travelers = travelersAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "travelers",
                    "travelers",
                    reader
                )
                3 -> travelClass = travelClassAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "travelClass",
                    "travelClass",
                    reader
                )
                4 -> {
                    promoCode = promoCodeAdapter.fromJson(reader)
                    // promoCode was present, so its default value is not needed
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown keys are skipped together with their whole value, so extra fields in
                    // the input do not make parsing fail.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: when promoCode is present, -1 and 0xffffffef gives 0xffffffef (-17), so the
        // plain constructor runs and an explicit null promoCode stays null. When the key is
        // absent, mask0 stays -1 and control falls through.
        if (mask0 == 0xffffffef.toInt()) {
            return JourneyBasedOfferRefreshDto(
                offer = offer ?: throw Util.missingProperty("offer", "offer", reader),
                trip = trip ?: throw Util.missingProperty("trip", "trip", reader),
                travelers = travelers ?: throw Util.missingProperty(
                    "travelers",
                    "travelers",
                    reader
                ),
                travelClass = travelClass ?: throw Util.missingProperty(
                    "travelClass",
                    "travelClass",
                    reader
                ),
                promoCode = promoCode
            )
        }
        // promoCode was absent: use the synthetic default-arguments constructor
        val localConstructor: Constructor<JourneyBasedOfferRefreshDto> =
            this.constructorRef ?: JourneyBasedOfferRefreshDto::class.java.getDeclaredConstructor(
                ProductOfferDto::class.java,
                ConnectionReferenceDto::class.java,
                TravelersDto::class.java,
                String::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter in the defaulting constructor's signature.
        // mask0 of -1 makes that constructor apply promoCode's default.
        return localConstructor.newInstance(
            offer ?: throw Util.missingProperty("offer", "offer", reader),
            trip ?: throw Util.missingProperty("trip", "trip", reader),
            travelers ?: throw Util.missingProperty(
                "travelers",
                "travelers",
                reader
            ),
            travelClass ?: throw Util.missingProperty(
                "travelClass",
                "travelClass",
                reader
            ),
            promoCode,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JourneyBasedOfferRefreshDto?) {
        // A null value is rejected here, so callers that need nullable output must wrap this
        // adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("offer")
        offerAdapter.toJson(writer, value.offer)
        writer.name("trip")
        tripAdapter.toJson(writer, value.trip)
        writer.name("travelers")
        travelersAdapter.toJson(writer, value.travelers)
        writer.name("travelClass")
        travelClassAdapter.toJson(writer, value.travelClass)
        // The name is always written, but when the writer's serializeNulls is off, a null
        // promoCode drops the key from the output.
        writer.name("promoCode")
        promoCodeAdapter.toJson(writer, value.promoCode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(JourneyBasedOfferRefreshDto)"
}
